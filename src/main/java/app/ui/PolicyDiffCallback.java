/*
 * DiffUtil callback that compares two snapshots of policy service lists. Items count as the same
 * when the services are equal by equals, and their contents count as the same when their violation
 * statuses match. Both lists are copied when the callback is built, so later changes to the source
 * lists do not affect the diff.
 */
package app.ui;

import androidx.recyclerview.widget.DiffUtil;

import com.misalia.relution.model.policies.PolicyService;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PolicyDiffCallback extends DiffUtil.Callback {

    private final List<PolicyService> newList;
    private final List<PolicyService> oldList;

    PolicyDiffCallback(Collection<PolicyService> oldList, Collection<PolicyService> newList) {
        this.oldList = new ArrayList<>(oldList);
        this.newList = new ArrayList<>(newList);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        PolicyService oldItem = this.oldList.get(oldItemPosition);
        PolicyService newItem = this.newList.get(newItemPosition);
        // Only the status is compared, so a service whose name or description changed under the
        // same status gets no change notification. getViolation() must not be null here.
        return Objects.equals(oldItem.getViolation().getStatus(), newItem.getViolation().getStatus());
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        PolicyService oldItem = this.oldList.get(oldItemPosition);
        PolicyService newItem = this.newList.get(newItemPosition);
        // Identity rests on PolicyService.equals; two null entries also count as the same.
        return Objects.equals(oldItem, newItem);
    }

    @Override
    public int getNewListSize() {
        return this.newList.size();
    }

    @Override
    public int getOldListSize() {
        return this.oldList.size();
    }
}
