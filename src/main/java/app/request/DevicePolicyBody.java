/*
 * Request body that Gson serializes as a single policyVersionUuids list.
 */
package app.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.policies.DevicePolicy;
import com.misalia.relution.model.policies.PolicyInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DevicePolicyBody {
    @SerializedName("policyVersionUuids")
    @Expose
    public final List<String> policyVersionUuids;

    /**
     * The default body carries an empty, immutable list.
     */
    public DevicePolicyBody() {
        this.policyVersionUuids = Collections.emptyList();
    }

    /**
     * Adds one UUID per policy info in the policy's order, keeping duplicates; an empty policy
     * gives an empty list.
     */
    public DevicePolicyBody(DevicePolicy policy) {
        List<PolicyInfo> policyInfos = policy.getPolicyInfos();
        this.policyVersionUuids = new ArrayList<String>(policyInfos.size());

        for (PolicyInfo policyInfo : policyInfos) {
            this.policyVersionUuids.add(policyInfo.getPolicyVersionUuid());
        }
    }
}
