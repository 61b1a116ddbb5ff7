package com.misalia.relution.model.entities.mdm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.policies.AppComplianceConfigurationService;

import java.util.Objects;

import java.util.HashSet;
import java.util.Set;

/**
 * App compliance details: required apps to install and listed apps to uninstall.
 * Violation.setDetails relies on equals here to decide whether the violation changed.
 */
public class ViolationDetailsAppCompliance extends ViolationDetails {

    /**
     * Set of required apps listed in the policy
     */
    @Expose
    @SerializedName("toInstall")
    private final Set<RequiredApp> mRequired = new HashSet<>();

    /**
     * Blacklist of apps listed in the policy
     */
    @Expose
    @SerializedName("toUninstall")
    private final Set<ListedApp> mBlacklisted = new HashSet<>();

    /**
     * Subset of mRequired marked for auto deployment. It has no Expose annotation and is ignored
     * by equals and hashCode.
     */
    private final Set<RequiredApp> mAutoDeployApps = new HashSet<>();

    public ViolationDetailsAppCompliance() {
        super("APP_COMPLIANCE_INVALID");
    }

    /**
     * Add a set of blacklisted app ids
     * The set will be cleared before adding the apps.
     *
     * @param appPackageNames Set of ids to add
     */
    public void addBlacklistedApps(AppComplianceConfigurationService policyService, Set<String> appPackageNames) {
        // The set is replaced, not merged, so ids missing from the new set drop out.
        mBlacklisted.clear();
        for (String id : appPackageNames) {
            // In blacklist mode only ids known to the policy are kept. Otherwise every id becomes
            // a new ListedApp for this policy.
            ListedApp listedApp = policyService.isBlacklist() ?
                    policyService.getListedApp(id) :
                    new ListedApp(policyService, id) ;

            if (listedApp != null) {
                mBlacklisted.add(listedApp);
            }
        }
    }

    /**
     * Add a set of required app ids
     * The set will be cleared before adding the apps.
     *
     * @param appPackageNames Set of ids to add
     */
    public void addRequiredApps(AppComplianceConfigurationService policyService, Set<String> appPackageNames) {
        mRequired.clear();
        mAutoDeployApps.clear();
        for (String id : appPackageNames) {
            // Every id must resolve to a RequiredApp: the result is added and dereferenced without
            // a null check.
            RequiredApp app = policyService.getRequiredApp(id);
            mRequired.add(app);

            if (app.isAutoDeploy()) {
                mAutoDeployApps.add(app);
            }
        }
    }

    /**
     * Two {@link ViolationDetailsAppCompliance} are the same when all required and blacklisted
     * packages are identical.
     *
     * @param other comparison
     * @return true when both have the same required and blacklisted apps
     */
    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }

        if (other == this) {
            return true;
        }

        if (other instanceof ViolationDetailsAppCompliance) {
            ViolationDetailsAppCompliance rd = (ViolationDetailsAppCompliance) other;

            // The auto-deploy set and the type passed to the super constructor are not compared.
            // Two instances differing only there are equal and don't mark a violation changed.
            return mRequired.equals(rd.mRequired) &&
                    mBlacklisted.equals(rd.mBlacklisted);
        }

        // Other type
        return false;
    }

    public Set<RequiredApp> getAutoDeployApps() {
        return mAutoDeployApps;
    }

    @Override
    public int hashCode() {
        // Built from the same two sets as equals, keeping equal instances at equal hash codes.
        return Objects.hash(mRequired, mBlacklisted);
    }

    public boolean isEmpty() {
        return mBlacklisted.size() == 0 && mRequired.size() == 0;
    }
}
