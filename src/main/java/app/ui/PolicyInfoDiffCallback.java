package app.ui;

import com.misalia.relution.model.policies.PolicyInfo;

import java.util.Objects;

import java.util.List;

/**
 * Mirrors PolicyInfoAdapter, where an empty list counts as one hint row.
 */
public class PolicyInfoDiffCallback extends androidx.recyclerview.widget.DiffUtil.Callback {

    /**
     * Keeps the lists by reference. Neither may change until calculateDiff has returned.
     */
    public PolicyInfoDiffCallback(List<PolicyInfo> oldList, List<PolicyInfo> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    private final List<PolicyInfo> oldList;
    private final List<PolicyInfo> newList;

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // check items only if both lists have items
        if (this.oldList.isEmpty() && this.newList.isEmpty()) {
            // Both sides are just the hint row, which stays as it is.
            return true;
        }

        // check if items exist in both lists
        if (this.oldList.isEmpty() || this.newList.isEmpty()) {
            // A hint row never matches a real item, so switching between empty and non-empty
            // replaces that row.
            return false;
        }

        PolicyInfo oldItem = this.oldList.get(oldItemPosition);
        PolicyInfo newItem = this.newList.get(newItemPosition);
        // Matched items are redrawn only when the version changed.
        return oldItem.getVersion() == newItem.getVersion();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // check items only if both lists have items
        if (this.oldList.isEmpty() && this.newList.isEmpty()) {
            return true;
        }

        // check if items exist in both lists
        if (this.oldList.isEmpty() || this.newList.isEmpty()) {
            return false;
        }

        PolicyInfo oldItem = this.oldList.get(oldItemPosition);
        PolicyInfo newItem = this.newList.get(newItemPosition);
        // Items are identified by name.
        return Objects.equals(oldItem.getName(), newItem.getName());
    }

    @Override
    public int getNewListSize() {
        // assume that the adapter returns an empty item for an empty list
        if (this.newList.isEmpty()) {
            // Counts the hint row the adapter shows for an empty list.
            return 1;
        }
        return this.newList.size();
    }

    @Override
    public int getOldListSize() {
        // assume that the adapter returns an empty item for an empty list
        if (this.oldList.isEmpty()) {
            return 1;
        }
        return this.oldList.size();
    }
}
