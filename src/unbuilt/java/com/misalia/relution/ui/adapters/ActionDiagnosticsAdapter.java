/*
 * Lists the diagnostic entries built from one action, one row per entry. Each row shows the time
 * since the previous entry, the time since the first entry, the entry's timestamp and its data.
 * The entries are built once in the constructor and never replaced. Binding passes each holder the
 * first, previous and current entry so the holder can compute both durations itself.
 */
package com.misalia.relution.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.misalia.relution.R;
import com.misalia.relution.core.ActionDiagnosticEntry;
import com.misalia.relution.core.ActionDiagnosticsFactory;
import com.misalia.relution.model.entities.mdm.ActionModel;

import lib.common.util.DateFormatter;
import lib.common.util.DurationFormatter;

import java.util.List;

public class ActionDiagnosticsAdapter extends RecyclerView.Adapter<ActionDiagnosticsAdapter.ViewHolder>
{
    private final List<ActionDiagnosticEntry> diagnostics;

    public ActionDiagnosticsAdapter(ActionModel action)
    {
        this.diagnostics = ActionDiagnosticsFactory.create(action);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // Row 0 gets the first entry as its own previous entry, so its delta compares the entry
        // with itself. For elapsed values 100, 250 and 400, the row at position 2 gets a delta
        // between 250 and 400 and a total between 100 and 400. get(0) is only reached when the
        // list has at least one entry, because getItemCount returns its size.
        holder.bind(diagnostics.get(0), diagnostics.get(position > 0 ? position - 1 : 0), diagnostics.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_action_diagnostic, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount()
    {
        return diagnostics.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Taken from the item view so the duration formatters have a context for resources.
         */
        private final Context context;

        public ViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.context = itemView.getContext();
        }

        @BindView(R.id.action_duration_delta)
        TextView durationDelta;
        @BindView(R.id.action_duration_total)
        TextView durationTotal;
        @BindView(R.id.action_time)
        TextView time;
        @BindView(R.id.action_data)
        TextView data;

        public void bind(ActionDiagnosticEntry first, ActionDiagnosticEntry previous, ActionDiagnosticEntry current)
        {
            long time = current.getElapsed();
            DurationFormatter delta = DurationFormatter.between(previous.getElapsed(), time);
            DurationFormatter total = DurationFormatter.between(first.getElapsed(), time);

            // The delta line is shown only for a positive value, which hides it for the first row
            // and for entries whose elapsed value did not grow.
            if (delta.getValue() > 0)
            {
                durationDelta.setText(delta.formatDelta(context, 1, 0.1));
                durationDelta.setVisibility(View.VISIBLE);
            }
            else
            {
                durationDelta.setVisibility(View.GONE);
            }

            // The total is always shown, even for row 0, where it compares the first entry with
            // itself.
            durationTotal.setText(total.format(context, 1));
            this.time.setText(DateFormatter.format(current.getTimestamp(), 286326792));
            this.data.setText(current.getData());
        }
    }
}
