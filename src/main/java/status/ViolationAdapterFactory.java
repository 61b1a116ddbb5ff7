package status;

import android.content.Context;

import app.ui.DatabaseTableAdapter;

import com.misalia.relution.model.entities.common.Property;
import com.misalia.relution.model.policies.PolicyService;

import java.util.List;

/**
 * The rows of a policy's detail list: what the policy sets and whether the device satisfies it.
 */
public class ViolationAdapterFactory implements DatabaseTableAdapter.AdapterFactory {

    private final Context context;
    private final PolicyService policyService;

    public ViolationAdapterFactory(Context context, PolicyService policyService) {
        this.context = context;
        this.policyService = policyService;
    }

    @Override
    public List<? extends Property> createRows() {
        return policyService.getProperties(context).asList();
    }
}
