/*
 * Append-only RecyclerView adapter that shows each added CharSequence in a plain TextView built in
 * code, at 14sp in the list text color. addItem appends the item and notifies a single insertion
 * at the end.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resources.ColorIds;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TextAdapter extends RecyclerView.Adapter {

    private final List<CharSequence> items = new ArrayList<>();

    static class TextViewHolder extends RecyclerView.ViewHolder {

        private final TextView textView;

        public TextViewHolder(View view) {
            super(view);
            // Holders come from onCreateViewHolder, whose item view is the TextView itself, so
            // this cast holds.
            this.textView = (TextView) view;
        }
    }

    public void addItem(CharSequence item) {
        // The position is taken before the add: with 3 items, the new one lands at index 3, which
        // is what is notified.
        int position = this.items.size();
        this.items.add(item);
        this.notifyItemInserted(position);
    }

    public void bindItem(TextViewHolder holder, int position) {
        holder.textView.setText(this.items.get(position));
    }

    @Override
    public TextAdapter.TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        TextView view = new TextView(context);
        view.setTextColor(ContextCompat.getColor(context, ColorIds.list_text));
        // With no unit given, setTextSize uses scaled pixels, so 14 follows the user's font scale.
        view.setTextSize(14);

        return new TextViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((TextViewHolder) holder, position);
    }
}
