/*
 * RecyclerView adapter for policy names and versions that shows a single hint row when it holds no
 * items. getItemCount reports 1 for an empty list, and bindItem then shows the empty-list text
 * with the version hidden. setItems computes a DiffUtil diff with PolicyInfoDiffCallback, which
 * also counts an empty list as one row, so the counts agree.
 */
package app.ui;

import app.resources.IdIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misalia.relution.model.policies.PolicyInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PolicyInfoAdapter extends RecyclerView.Adapter {

    /**
     * This list is final and changed in place by setItems.
     */
    private final List<PolicyInfo> items = new ArrayList<>();

    public static class PolicyInfoViewHolder extends RecyclerView.ViewHolder {

        private final TextView versionView;
        private final TextView nameView;

        public PolicyInfoViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(IdIds.policy_info_name);
            this.versionView = (TextView) view.findViewById(IdIds.policy_info_version);
        }
    }

    public void bindItem(PolicyInfoViewHolder holder, int position) {
        // Position is always 0 here, because the empty list reports one row.
        if (this.items.isEmpty()) {
            // show empty hint
            holder.nameView.setText(ResourceIds.policy_list_empty);
            holder.versionView.setVisibility(View.GONE);

        } else {
            // show items
            PolicyInfo info = this.items.get(position);

            holder.nameView.setText(info.getName());
            // A holder recycled from the hint row has its version GONE, so it must be made visible
            // again.
            holder.versionView.setVisibility(View.VISIBLE);
            // Version 3 becomes "v3". Locale.ENGLISH keeps ASCII digits whatever the device
            // locale.
            holder.versionView.setText(String.format(Locale.ENGLISH, "v%d", info.getVersion()));
        }
    }

    @Override
    public PolicyInfoAdapter.PolicyInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(StringIds.item_policy_info, parent, false);
        return new PolicyInfoViewHolder(view);
    }

    /**
     * PolicyInfoDiffCallback keeps a reference to this.items rather than a copy, so the diff must
     * be computed before the clear below. allItems must be a different list from the adapter's
     * own, or clearing would empty it before addAll.
     */
    public void setItems(List<PolicyInfo> allItems) {
        // replace items and emit DiffUtil signals for the RecyclerView
        androidx.recyclerview.widget.DiffUtil.DiffResult diffResult = androidx.recyclerview.widget.DiffUtil.calculateDiff(new PolicyInfoDiffCallback(this.items, allItems));
        this.items.clear();
        this.items.addAll(allItems);
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemCount() {
        // The single hint row must match the callback's size of 1 for an empty list, or the
        // dispatched updates would not line up.
        if (this.items.isEmpty()) {
            return 1;
        }
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((PolicyInfoViewHolder) holder, position);
    }
}
