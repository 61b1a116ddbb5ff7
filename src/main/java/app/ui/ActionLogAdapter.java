/*
 * Fetches the action's log entries once, in the constructor, through ActionLogger. Each entry is
 * bound to a row that shows its time and message. Rows are only rebound from that one list; no
 * method here fetches it again.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.action.ActionLogger;
import app.action.LogEntry;
import app.resources.IdIds;
import app.resources.StringIds;

import com.misalia.relution.model.entities.mdm.ActionModel;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * Lists the log of one action, oldest line first.
 */
public class ActionLogAdapter extends RecyclerView.Adapter<ActionLogAdapter.ViewHolder> {

    private final List<LogEntry> entries;

    public ActionLogAdapter(ActionModel action) {
        // The list is read for every bind and count, so it must not be null.
        this.entries = ActionLogger.fetchLogs(action);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(StringIds.row_action_log, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LogEntry entry = entries.get(position);
        // The timestamp is taken as epoch milliseconds. The MEDIUM time format of the default
        // locale shows only the time of day, for example 14:05:09, with no date, so entries from
        // different days look alike.
        holder.time.setText(DateFormat.getTimeInstance(DateFormat.MEDIUM).format(new Date(entry.getTimestamp())));
        holder.message.setText(entry.getMessage());
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView message;

        ViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(IdIds.action_log_time);
            message = itemView.findViewById(IdIds.action_log_message);
        }
    }
}
