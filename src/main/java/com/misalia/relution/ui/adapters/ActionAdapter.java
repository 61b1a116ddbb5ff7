/*
 * Shows a list of action models in a RecyclerView, one row per action with its type, creation time
 * and message. The adapter keeps the current list and one click listener, and on every bind it
 * hands that listener to the holder before filling the row. A click therefore reports the action
 * last bound to that row. setModels swaps the list and tells the RecyclerView which positions
 * changed, were inserted or were removed.
 */
package com.misalia.relution.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.misalia.relution.R;
import com.misalia.relution.model.entities.mdm.ActionModel;
import app.format.ActionFormatter;

import app.formatting.DateFormatting;

import java.util.ArrayList;
import java.util.List;

public class ActionAdapter extends RecyclerView.Adapter<ActionAdapter.ViewHolder>
{
    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public ViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @BindView(R.id.action_type)
        TextView type;
        @BindView(R.id.action_created)
        TextView created;
        @BindView(R.id.action_message)
        TextView message;

        private ActionModel action;
        private OnActionClickListener listener;

        /**
         * Uses one date format flag for actions created today and another for older ones, so
         * same-day rows are formatted differently from earlier rows.
         */
        private String formatCreatedAt(ActionModel action)
        {
            long time = action.getCreated();
            return DateFormatting.isToday(time) ?
                DateFormatting.format(time, 286326792) :
                DateFormatting.format(time, 286326789);
        }

        public void setActionListener(OnActionClickListener listener)
        {
            this.listener = listener;
        }

        @Override
        public void onClick(View v)
        {
            // Clicks are ignored until a listener has been passed in; the reported action is
            // whatever bind stored last.
            if (listener != null)
            {
                listener.onActionClicked(action);
            }
        }

        public void bind(ActionModel action)
        {
            // Stored so onClick can report the model this recycled row currently shows.
            this.action = action;
            ActionFormatter.setTypeIcon(type, action);
            ActionFormatter.setTypeText(type, action);
            String createdAt = formatCreatedAt(action);
            created.setText(createdAt);
            ActionFormatter.formatMessage(message, action);
        }
    }


    private List<ActionModel> models = new ArrayList<>();
    private OnActionClickListener listener;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        ActionModel action = models.get(position);
        // Set again on every bind because holders are recycled and the adapter's listener may have
        // changed since the holder was created.
        holder.setActionListener(listener);
        holder.bind(action);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_action, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount()
    {
        return models.size();
    }

    /**
     * The list is stored as given, not copied, and must not be null because its size is read.
     * Positions present in both the old and the new list are reported as changed and the rest as
     * inserted or removed. For example, 5 old and 3 new items give changes at 0..2 and 2 removals
     * starting at position 3.
     */
    public void setModels(List<ActionModel> models)
    {
        int count = this.models.size();
        int length = models.size();
        this.models = models;

        if (count == length)
        {
            notifyItemRangeChanged(0, count);
        }
        else if (count < length)
        {
            notifyItemRangeChanged(0, count);
            notifyItemRangeInserted(count, length - count);
        }
        else
        {
            notifyItemRangeChanged(0, length);
            notifyItemRangeRemoved(length, count - length);
        }
    }

    // Listener

    public interface OnActionClickListener
    {
        void onActionClicked(ActionModel action);
    }

    public void setActionListener(OnActionClickListener listener)
    {
        this.listener = listener;
    }
}
