/*
 * RecyclerView adapter that lists device policy services. They come from
 * DeviceComplianceService.getViolations(), sorted by PolicyComparator: higher-ranked violation
 * status first, then compatible services, then by name. setPolicy fetches and sorts the list again
 * only when the given policy differs from the last one, then applies the change through DiffUtil
 * with PolicyDiffCallback. Each row shows a violation icon, a name and a description, shown
 * disabled when the service is incompatible. Clicking a row reports its service to the listener.
 */
package app.ui;

import app.device.DeviceComplianceService;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.IdIds;
import app.resources.StringIds;

import app.display.ViolationIcons;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.misalia.relution.model.entities.mdm.Violation;
import com.misalia.relution.model.policies.DevicePolicy;
import com.misalia.relution.model.policies.PolicyService;

import java.util.Objects;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PolicyAdapter extends RecyclerView.Adapter {

    /**
     * Queried again on each policy change to get the current services.
     */
    private DeviceComplianceService repository;
    /**
     * Starts as null, so the first non-null policy passed to setPolicy triggers a refresh.
     */
    private DevicePolicy policy;
    private PolicyClickListener listener;
    private List<PolicyService> policyServices;

    public static class PolicyViewHolder extends RecyclerView.ViewHolder {

        private final TextView name;
        private final TextView description;
        private final ImageView icon;
        private PolicyService service;
        private PolicyClickListener listener;

        public PolicyViewHolder(View view) {
            super(view);
    
            // The whole row is clickable.
            view.setOnClickListener(this::onClick);
            this.icon = view.findViewById(IdIds.policy_icon);
            this.name = view.findViewById(IdIds.policy_name);
            this.description = view.findViewById(IdIds.policy_description);
        }

        /**
         * A click does nothing while no listener is set.
         */
        void onClick(View view) {
            if (this.listener != null) {
                this.listener.onPolicySelected(this.service);
            }
        }

        public void setListener(PolicyClickListener listener) {
            this.listener = listener;
        }

        public void bind(PolicyService service) {
            this.service = service;
            Violation violation = service.getViolation();

            ViolationIcons.apply(this.icon, service, violation);

            this.name.setText(service.getName());
            // Name and description share the compatibility state, so incompatible rows are drawn
            // disabled.
            this.name.setEnabled(service.isCompatible());
            this.description.setText(service.getDescription());
            this.description.setEnabled(service.isCompatible());
        }
    }

    public PolicyAdapter(DeviceComplianceService service) {
        this.repository = service;

        // Collections.sort reorders the list that getViolations returned, in place.
        this.policyServices = service.getViolations();
        Collections.sort(this.policyServices, new PolicyComparator());
    }

    public void bindPolicy(PolicyViewHolder holder, int position) {
        PolicyService service = this.policyServices.get(position);
        holder.setListener(this.listener);
        holder.bind(service);
    }

    @Override
    public PolicyAdapter.PolicyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(StringIds.item_policy, parent, false);
        return new PolicyViewHolder(view);
    }

    public void setListener(PolicyClickListener listener) {
        this.listener = listener;
    }

    public void setPolicy(DevicePolicy policy) {
        // check that policy changed
        if (Objects.equals(policy, this.policy)) {
            return;
        }

        // update policy and services
        this.policy = policy;

        // update data and set
        List<PolicyService> newViolations = this.repository.getViolations();
        Collections.sort(newViolations, new PolicyComparator());

        // automatically generate diff
        PolicyDiffCallback            diffCallback = new PolicyDiffCallback(this.policyServices, newViolations);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);

        this.policyServices = newViolations;
        diffResult.dispatchUpdatesTo(this);
    }

    private static final class PolicyComparator implements Comparator {

        /**
         * SECONDARY strength ignores case differences but still tells accented letters apart.
         */
        private final Collator collator = Collator.getInstance();

        private PolicyComparator() {
            this.collator.setStrength(Collator.SECONDARY);
        }

        /**
         * Higher ranks sort first, and an unknown status ranks 0. getViolation() and its status
         * must be non-null, since switching on a null String throws NullPointerException.
         */
        private int rankOf(PolicyService service) {
            switch (service.getViolation().getStatus()) {
                case "VIOLATED":
                    return 4;
                case "PENDING":
                    return 3;
                case "NOTICE":
                case "RESOLVED":
                    return 2;
                case "INACTIVE":
                    return 1;
                default:
                    return 0;
            }
        }

        public int compareServices(PolicyService lhs, PolicyService rhs) {
            // sort by status
            int statusDiff = this.rankOf(lhs) - this.rankOf(rhs);
            if (statusDiff != 0) {
                return -statusDiff;
            }

            // sort by compatibility
            boolean lhsCompatible = lhs.getCompatibilityLevel() > 0;
            boolean rhsCompatible = rhs.getCompatibilityLevel() > 0;
            if (lhsCompatible != rhsCompatible) {
                return (rhsCompatible ? 1 : 0) - (lhsCompatible ? 1 : 0);
            }

            // sort by name
            String lhsName = lhs.getName();
            String rhsName = rhs.getName();

            // A service without a name sorts before any named one; two unnamed services are equal.
            if (lhsName == null) {
                return rhsName == null ? 0 : -1;
            }
            if (rhsName == null) {
                return 1;
            }

            return this.collator.compare(lhsName, rhsName);
        }

        @Override
        public int compare(Object o1, Object o2) {
            // The raw Comparator casts each argument, so the list may hold only PolicyService
            // objects.
            return compareServices((PolicyService) o1, (PolicyService) o2);
        }
    }

    public interface PolicyClickListener {
        void onPolicySelected(PolicyService service);

    }

    @Override
    public int getItemCount() {
        return this.policyServices.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindPolicy((PolicyViewHolder) holder, position);
    }
}
