package com.misalia.relution.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.misalia.relution.R;
import com.misalia.relution.model.entities.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable FAQ list. Only the row at selectedPosition shows its answer; every other row shows
 * just the question header.
 */
public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.ViewHolder> implements RatingClickListener {

    private List<Settings.Faq> faqs = new ArrayList<>();
    /**
     * -1 means no row is expanded.
     */
    private int selectedPosition = -1;

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.bind(faqs.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        // The layout resource id doubles as the view type, so onCreateViewHolder can inflate it
        // directly.
        if (position == selectedPosition) {
            return R.layout.row_faq;
        } else {
            return R.layout.row_faq_header;
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    private ViewHolder createViewHolder(final View view, final int viewType) {
        // Only the expanded layout gets a RowViewHolder, which also fills in the answer text.
        if (viewType == R.layout.row_faq) {
            return new RowViewHolder(view);
        } else {
            return new ViewHolder(view); // must be header
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        final ViewHolder viewHolder = createViewHolder(view, viewType);

        // Every holder reports taps back to this adapter, which then toggles the expanded row.
        viewHolder.setListener(this);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return faqs.size();
    }

    public void setFaqs(final List<Settings.Faq> faqs) {
        int oldSize = this.faqs.size();
        int newSize = faqs.size();

        // The list is stored as given, not copied.
        this.faqs = faqs;

        if (oldSize == newSize) {
            // if size stays the same, simply refresh
            notifyItemRangeChanged(0, oldSize);
        } else if (oldSize < newSize) {
            // if more have been added refresh and add new rows
            notifyItemRangeChanged(0, oldSize);
            // For example, going from 3 to 5 items passes rows 0-2 to notifyItemRangeChanged, then 2 rows
            // starting at index 3 to notifyItemRangeInserted.
            notifyItemRangeInserted(oldSize, newSize - oldSize);
        } else {
            // if number was reduced refresh rows remaining and remove the removed rows
            notifyItemRangeChanged(0, newSize);
            // For example, going from 5 to 3 items passes rows 0-2 to notifyItemRangeChanged, then 2 rows
            // starting at index 3 to notifyItemRangeRemoved.
            notifyItemRangeRemoved(newSize, oldSize - newSize);
        }
    }

    @Override
    public void onRatingClick(final int position) {
        // remember current position
        final int oldPosition = selectedPosition;

        // set selected position to -1 if position did not change, else to new position to trigger expand
        selectedPosition = position == oldPosition ? -1 : position;

        // refresh all elements from the smaller and bigger position
        int start = Math.min(oldPosition, position);
        // The range spans both the previously and the newly expanded row, so both can switch
        // layout. For example, old 2 and new 5 give start 2 and count 4.
        int count = Math.max(oldPosition, position) - start + 1;
        notifyItemRangeChanged(start, count);
    }


    /**
     * Header holder. It shows the question and reports taps with the position from its last bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.faq_title)
        TextView title;

        private int position;
        private RatingClickListener listener;

        ViewHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        public void bind(final Settings.Faq faq, final int position) {
            // This stored position is the value later passed to onRatingClick.
            this.position = position;
            title.setText(faq.getQuestion().toString());
        }

        @Override
        @OnClick(R.id.faq_title)
        public void onClick(final View view) {
            if (listener != null) {
                listener.onRatingClick(position);
            }
        }

        public void setListener(final RatingClickListener listener) {
            this.listener = listener;
        }
    }

    static class RowViewHolder extends ViewHolder {

        @BindView(R.id.faq_text)
        TextView text;

        RowViewHolder(final View view) {
            super(view);
        }

        @Override
        public void bind(final Settings.Faq faq, final int position) {
            super.bind(faq, position);
            text.setText(faq.getAnswer().toString());
        }
    }
}
