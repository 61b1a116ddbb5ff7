/*
 * Supplies AppIdentity instances to Dagger by holding thirteen providers and, on each get(),
 * resolving them and passing the results to newPolicyHandler, which calls the AppIdentity
 * constructor. newInstance builds the factory from the same providers in the same order as the
 * constructor. newPolicyHandler also serves callers that already hold resolved dependencies and
 * want an AppIdentity without going through any provider. The only state is the set of final
 * provider fields, so one factory instance can answer any number of get() calls.
 */
package app.device;

import app.action.PolicyProcessor;
import android.content.Context;

import database.AppDatabase;
import app.session.SessionHolder;

import com.misalia.relution.model.policies.AppComplianceConfigurationService;
import com.misalia.relution.model.policies.DeviceAdminConfigurationService;
import com.misalia.relution.model.policies.EShareConfigurationService;
import com.misalia.relution.model.policies.KioskConfigurationService;
import com.misalia.relution.model.policies.PasscodeConfigurationService;
import com.misalia.relution.model.policies.RestrictionsConfigurationService;
import com.misalia.relution.model.policies.VpnConfigurationService;
import com.misalia.relution.model.policies.WifiRestrictionsConfigurationService;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Because it implements Dagger's Factory, which is a javax.inject Provider, this class can be
 * handed anywhere a Provider<AppIdentity> is expected. The product is AppIdentity, not a type
 * matching the class name, so code that looks this factory up by its product type must use
 * AppIdentity.
 */
public final class PolicyHandlerFactory implements Factory<AppIdentity> {
    /**
     * Fields are declared in a different order from the constructor parameters. Each assignment is
     * by name, so reordering these declarations changes nothing; only the constructor's parameter
     * order matters to callers.
     */
    private final Provider<AppComplianceConfigurationService> appComplianceServiceProvider;
    private final Provider<Context> contextProvider;
    private final Provider<NetworkStatus> networkStatusProvider;
    private final Provider<DeviceAdminConfigurationService> deviceAdminServiceProvider;
    private final Provider<EShareConfigurationService> eShareServiceProvider;
    private final Provider<AppDatabase> appDatabaseProvider;
    private final Provider<KioskConfigurationService> kioskServiceProvider;
    private final Provider<PasscodeConfigurationService> passcodeServiceProvider;
    private final Provider<RestrictionsConfigurationService> restrictionsServiceProvider;
    private final Provider<SessionHolder> sessionHolderProvider;
    /**
     * Unlike the other twelve fields, this provider is never resolved directly. get() wraps it so
     * AppIdentity can put off creating a PolicyProcessor until it first needs one, which lets the
     * two types depend on each other without a construction cycle at build time.
     */
    private final Provider<PolicyProcessor> policyProcessorProvider;
    private final Provider<VpnConfigurationService> vpnServiceProvider;
    private final Provider<WifiRestrictionsConfigurationService> wifiRestrictionsServiceProvider;

    /**
     * Every parameter is a Provider of a different type, so passing two arguments in swapped
     * positions fails to compile rather than wiring the wrong dependency. The constructor only
     * stores references; it reads no provider, so building the factory creates none of the
     * thirteen dependencies.
     */
    public PolicyHandlerFactory(Provider<Context> contextProvider, Provider<NetworkStatus> networkStatusProvider, Provider<PolicyProcessor> policyProcessorProvider, Provider<AppComplianceConfigurationService> appComplianceServiceProvider, Provider<KioskConfigurationService> kioskServiceProvider, Provider<PasscodeConfigurationService> passcodeServiceProvider, Provider<RestrictionsConfigurationService> restrictionsServiceProvider, Provider<VpnConfigurationService> vpnServiceProvider, Provider<WifiRestrictionsConfigurationService> wifiRestrictionsServiceProvider, Provider<DeviceAdminConfigurationService> deviceAdminServiceProvider, Provider<EShareConfigurationService> eShareServiceProvider, Provider<SessionHolder> sessionHolderProvider, Provider<AppDatabase> appDatabaseProvider) {
        this.contextProvider = contextProvider;
        this.networkStatusProvider = networkStatusProvider;
        this.policyProcessorProvider = policyProcessorProvider;
        this.appComplianceServiceProvider = appComplianceServiceProvider;
        this.kioskServiceProvider = kioskServiceProvider;
        this.passcodeServiceProvider = passcodeServiceProvider;
        this.restrictionsServiceProvider = restrictionsServiceProvider;
        this.vpnServiceProvider = vpnServiceProvider;
        this.wifiRestrictionsServiceProvider = wifiRestrictionsServiceProvider;
        this.deviceAdminServiceProvider = deviceAdminServiceProvider;
        this.eShareServiceProvider = eShareServiceProvider;
        this.sessionHolderProvider = sessionHolderProvider;
        this.appDatabaseProvider = appDatabaseProvider;
    }

    /**
     * Static entry point that forwards all thirteen providers unchanged to the constructor. As
     * with the constructor, nothing is resolved here, so calling it has no side effects on the
     * object graph.
     */
    public static PolicyHandlerFactory newInstance(Provider<Context> contextProvider, Provider<NetworkStatus> networkStatusProvider, Provider<PolicyProcessor> policyProcessorProvider, Provider<AppComplianceConfigurationService> appComplianceServiceProvider, Provider<KioskConfigurationService> kioskServiceProvider, Provider<PasscodeConfigurationService> passcodeServiceProvider, Provider<RestrictionsConfigurationService> restrictionsServiceProvider, Provider<VpnConfigurationService> vpnServiceProvider, Provider<WifiRestrictionsConfigurationService> wifiRestrictionsServiceProvider, Provider<DeviceAdminConfigurationService> deviceAdminServiceProvider, Provider<EShareConfigurationService> eShareServiceProvider, Provider<SessionHolder> sessionHolderProvider, Provider<AppDatabase> appDatabaseProvider) {
        return new PolicyHandlerFactory(contextProvider, networkStatusProvider, policyProcessorProvider, appComplianceServiceProvider, kioskServiceProvider, passcodeServiceProvider, restrictionsServiceProvider, vpnServiceProvider, wifiRestrictionsServiceProvider, deviceAdminServiceProvider, eShareServiceProvider, sessionHolderProvider, appDatabaseProvider);
    }

    /**
     * Builds an AppIdentity from resolved dependencies, outside any Provider. The policy processor
     * arrives as a Lazy, so AppIdentity decides when it is first read. Arguments are passed
     * straight through in the order the AppIdentity constructor takes them.
     */
    public static AppIdentity newPolicyHandler(Context context, NetworkStatus networkStatus, Lazy<PolicyProcessor> policyProcessor, AppComplianceConfigurationService appComplianceConfigurationService, KioskConfigurationService kioskConfigurationService, PasscodeConfigurationService passcodeConfigurationService, RestrictionsConfigurationService restrictionsConfigurationService, VpnConfigurationService vpnConfigurationService, WifiRestrictionsConfigurationService wifiRestrictionsConfigurationService, DeviceAdminConfigurationService deviceAdminConfigurationService, EShareConfigurationService eShareConfigurationService, SessionHolder sessionHolder, AppDatabase appDatabase) {
        return new AppIdentity(context, networkStatus, policyProcessor, appComplianceConfigurationService, kioskConfigurationService, passcodeConfigurationService, restrictionsConfigurationService, vpnConfigurationService, wifiRestrictionsConfigurationService, deviceAdminConfigurationService, eShareConfigurationService, sessionHolder, appDatabase);
    }

    /**
     * Java evaluates the arguments below left to right, so dependencies are created in parameter
     * order, starting with the Context. If any provider's get() throws, the exception propagates
     * out of this method, no AppIdentity is built, and providers earlier in the list may already
     * have created their instances.
     */
    @Override
    public AppIdentity get() {
        // Each call builds a new AppIdentity and calls get() on every provider except the policy
        // processor one, so whether instances are shared depends on how those providers are
        // scoped. The policy processor provider is only passed to DoubleCheck.lazy, not read here,
        // and a new Lazy is made on every call.
        return newPolicyHandler(this.contextProvider.get(), this.networkStatusProvider.get(), DoubleCheck.lazy(this.policyProcessorProvider), this.appComplianceServiceProvider.get(), this.kioskServiceProvider.get(), this.passcodeServiceProvider.get(), this.restrictionsServiceProvider.get(), this.vpnServiceProvider.get(), this.wifiRestrictionsServiceProvider.get(), this.deviceAdminServiceProvider.get(), this.eShareServiceProvider.get(), this.sessionHolderProvider.get(), this.appDatabaseProvider.get());
    }
}
