/*
 * Maps each configuration of a device policy to the service that enforces it, and hands those
 * services to the policy processor. getPolicyService picks the service by the configuration's
 * class. Seven kinds go to one injected service each, which is set to the given configuration and
 * keeps whichever one was set last. Every other configuration gets a service kept per uuid in
 * servicesByUuid. applyPolicy, updatePolicy and enablePolicy each build a policy's service list
 * this way and start a different processor run with it; a run listener then logs the time and
 * reports each service to the caller's listener once the run ends.
 */
package app.device;

import android.content.Context;

import app.action.Identifiable;
import app.action.PolicyProcessor;
import app.logging.Logger2;
import app.session.SessionHolder;

import com.misalia.relution.model.entities.mdm.Violation;
import com.misalia.relution.model.policies.ApnConfiguration;
import com.misalia.relution.model.policies.ApnConfigurationService;
import com.misalia.relution.model.policies.AppComplianceConfiguration;
import com.misalia.relution.model.policies.AppComplianceConfigurationService;
import com.misalia.relution.model.policies.CertificateConfiguration;
import com.misalia.relution.model.policies.CertificateConfigurationService;
import com.misalia.relution.model.policies.ConfigurationCallback;
import com.misalia.relution.model.policies.DeviceAdminConfigurationService;
import com.misalia.relution.model.policies.DevicePolicy;
import com.misalia.relution.model.policies.EShareConfiguration;
import com.misalia.relution.model.policies.EShareConfigurationService;
import com.misalia.relution.model.policies.ExchangeConfiguration;
import com.misalia.relution.model.policies.ExchangeConfigurationService;
import com.misalia.relution.model.policies.KioskConfiguration;
import com.misalia.relution.model.policies.KioskConfigurationService;
import com.misalia.relution.model.policies.PasscodeConfiguration;
import com.misalia.relution.model.policies.PasscodeConfigurationService;
import com.misalia.relution.model.policies.PolicyConfiguration;
import com.misalia.relution.model.policies.PolicyService;
import com.misalia.relution.model.policies.RestrictionsConfiguration;
import com.misalia.relution.model.policies.RestrictionsConfigurationService;
import com.misalia.relution.model.policies.UnsupportedConfigurationService;
import com.misalia.relution.model.policies.VpnConfiguration;
import com.misalia.relution.model.policies.VpnConfigurationService;
import com.misalia.relution.model.policies.WifiConfiguration;
import com.misalia.relution.model.policies.WifiConfigurationService;
import com.misalia.relution.model.policies.WifiRestrictionsConfiguration;
import com.misalia.relution.model.policies.WifiRestrictionsConfigurationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dagger.Lazy;
import database.AppDatabase;

/**
 * The policy checker: finds the service of each configuration of a policy and runs the policy's
 * services through the policy processor. A configuration of a kind the device has one of is
 * handed to its service; each Wi-Fi, APN, Exchange and certificate configuration gets a service
 * of its own, kept by uuid.
 */
public class AppIdentity implements PolicyChecker {
    private final Context context;
    private final NetworkStatus networkStatus;
    /**
     * A dagger Lazy, so the processor is only obtained at the first get() in one of the three
     * policy runs and reused after that.
     */
    private final Lazy<PolicyProcessor> policyProcessor;
    private final AppComplianceConfigurationService appComplianceService;
    private final KioskConfigurationService kioskService;
    private final PasscodeConfigurationService passcodeService;
    private final RestrictionsConfigurationService restrictionsService;
    private final VpnConfigurationService vpnService;
    private final WifiRestrictionsConfigurationService wifiRestrictionsService;
    private final DeviceAdminConfigurationService deviceAdminService;
    private final EShareConfigurationService eShareService;
    private final SessionHolder sessionHolder;
    private final AppDatabase appDatabase;
    /**
     * Services of Wi-Fi, APN, Exchange and certificate configurations, by configuration uuid; only
     * read and written inside the synchronized getListedService.
     */
    private final Map<String, PolicyService> servicesByUuid = new HashMap<>();

    public AppIdentity(Context context, NetworkStatus networkStatus, Lazy<PolicyProcessor> policyProcessor, AppComplianceConfigurationService appComplianceService, KioskConfigurationService kioskService, PasscodeConfigurationService passcodeService, RestrictionsConfigurationService restrictionsService, VpnConfigurationService vpnService, WifiRestrictionsConfigurationService wifiRestrictionsService, DeviceAdminConfigurationService deviceAdminService, EShareConfigurationService eShareService, SessionHolder sessionHolder, AppDatabase appDatabase) {
        this.context = context;
        this.networkStatus = networkStatus;
        this.policyProcessor = policyProcessor;
        this.appComplianceService = appComplianceService;
        this.kioskService = kioskService;
        this.passcodeService = passcodeService;
        this.restrictionsService = restrictionsService;
        this.vpnService = vpnService;
        this.wifiRestrictionsService = wifiRestrictionsService;
        this.deviceAdminService = deviceAdminService;
        this.eShareService = eShareService;
        this.sessionHolder = sessionHolder;
        this.appDatabase = appDatabase;
    }

    /**
     * The service of a configuration kept by uuid, made on first use; a new revision of the
     * configuration is handed to the kept service.
     */
    private synchronized PolicyService getListedService(Identifiable model) {
        // Looks up and stores under the same uuid in one synchronized call, so two threads asking
        // for one uuid can't each keep a different service. The kept service may be null on first
        // use or of another kind, and createListedService decides what to do with it.
        PolicyService service = createListedService(servicesByUuid.get(model.getUuid()), model);
        servicesByUuid.put(model.getUuid(), service);
        return service;
    }

    /** The kept service when it is of the model's kind, else a new one, set to the model. */
    private PolicyService createListedService(PolicyService kept, Identifiable model) {
        // A kept service of the model's kind is reused and only given the new configuration. A
        // kept service of another kind under the same uuid is dropped and replaced by a new one.
        if (model instanceof WifiConfiguration) {
            WifiConfigurationService service = kept instanceof WifiConfigurationService ? (WifiConfigurationService) kept
                    : new WifiConfigurationService(sessionHolder, appDatabase);
            service.setWifiConfiguration((WifiConfiguration) model);
            return service;
        } else if (model instanceof ApnConfiguration) {
            ApnConfigurationService service = kept instanceof ApnConfigurationService ? (ApnConfigurationService) kept
                    : new ApnConfigurationService(sessionHolder, appDatabase, context, networkStatus);
            service.setApnConfiguration((ApnConfiguration) model);
            return service;
        } else if (model instanceof ExchangeConfiguration) {
            ExchangeConfigurationService service = kept instanceof ExchangeConfigurationService ? (ExchangeConfigurationService) kept
                    : new ExchangeConfigurationService(sessionHolder, appDatabase, deviceAdminService);
            service.setExchangeConfiguration((ExchangeConfiguration) model);
            return service;
        } else if (model instanceof CertificateConfiguration) {
            CertificateConfigurationService service = kept instanceof CertificateConfigurationService ? (CertificateConfigurationService) kept
                    : new CertificateConfigurationService(sessionHolder, appDatabase, deviceAdminService);
            service.setCertificateConfiguration((CertificateConfiguration) model);
            return service;
        }
        // Hotspot, ethernet and smart board configurations have no service on this device.
        return new UnsupportedConfigurationService(sessionHolder, appDatabase, (PolicyConfiguration) model);
    }

    /** The services of all configurations of the policy, in the policy's order. */
    private List<PolicyService> getPolicyServices(DevicePolicy policy) {
        // With a null policy the list stays empty, and the caller still hands it to the processor.
        List<PolicyService> services = new ArrayList<>();
        if (policy != null) {
            for (Identifiable configuration : policy.getConfigurations()) {
                // A policy with two configurations of a kind that has one shared service, such as
                // two passcode configurations, adds that same service twice, set to the later
                // configuration.
                services.add(getPolicyService(configuration));
            }
        }
        return services;
    }

    private PolicyProcessor.PolicyRunListener runListener(List<PolicyService> services, ConfigurationCallback.PolicyListener listener) {
        // The lambda keeps the very list handed to the processor, so the listener hears of exactly
        // the services of that run, in list order.
        return time -> {
            Logger2.debug("Policy run of %d configurations took %d ms", services.size(), time.elapsedMillis());
            // A null listener still gets the timing logged.
            if (listener != null) {
                for (PolicyService service : services) {
                    listener.onCompleted(service);
                }
            }
        };
    }

    @Override
    public boolean isCompliant(Identifiable model) {
        // True for any non-null model, since every non-null configuration gets a service; false
        // only for null.
        return getPolicyService(model) != null;
    }

    @Override
    public boolean isPolicyEnforced(Identifiable model) {
        PolicyService service = getPolicyService(model);
        // A null model gives false without isEnabled being called.
        return service != null && service.isEnabled();
    }

    @Override
    public Violation findViolation(Identifiable model) {
        return getPolicyService(model).getViolation();
    }

    /** A configuration of the new policy matches one of the device when its service can take it over. */
    @Override
    public boolean matchesDevice(Identifiable model, Identifiable value) {
        // The service is first set to the device's configuration (value) and then asked whether it
        // can take over the new one (model). For a shared service this call also replaces the
        // configuration it held before.
        return getPolicyService(value).isMergeable(model);
    }

    @Override
    public PolicyService getPolicyService(Identifiable model) {
        // Each branch sets the shared service to this configuration before returning it, so a
        // caller that kept the service from an earlier call now sees this configuration.
        if (model instanceof PasscodeConfiguration) {
            passcodeService.setPasscodeConfiguration((PasscodeConfiguration) model);
            return passcodeService;
        } else if (model instanceof RestrictionsConfiguration) {
            restrictionsService.setRestrictionsConfiguration((RestrictionsConfiguration) model);
            return restrictionsService;
        } else if (model instanceof VpnConfiguration) {
            vpnService.setVpnConfiguration((VpnConfiguration) model);
            return vpnService;
        } else if (model instanceof WifiRestrictionsConfiguration) {
            wifiRestrictionsService.setWifiRestrictionsConfiguration((WifiRestrictionsConfiguration) model);
            return wifiRestrictionsService;
        } else if (model instanceof KioskConfiguration) {
            kioskService.setKioskConfiguration((KioskConfiguration) model);
            return kioskService;
        } else if (model instanceof AppComplianceConfiguration) {
            appComplianceService.setAppComplianceConfiguration((AppComplianceConfiguration) model);
            return appComplianceService;
        } else if (model instanceof EShareConfiguration) {
            eShareService.seteShareConfiguration((EShareConfiguration) model);
            return eShareService;
        } else if (model == null) {
            return null;
        }
        return getListedService(model);
    }

    @Override
    public void applyPolicy(DevicePolicy policy, int policyLevel, ConfigurationCallback.PolicyListener policyListener) {
        List<PolicyService> services = getPolicyServices(policy);
        // The three entry points differ only in the processor method they call and its last
        // argument: the policy level here, the enabled flag in the other two.
        policyProcessor.get().changeDeviceState(services, runListener(services, policyListener), policyLevel);
    }

    @Override
    public void updatePolicy(DevicePolicy policy, boolean enabled, ConfigurationCallback.PolicyListener policyListener) {
        List<PolicyService> services = getPolicyServices(policy);
        policyProcessor.get().applyConfigurations(services, runListener(services, policyListener), enabled);
    }

    @Override
    public void enablePolicy(DevicePolicy policy, boolean enabled, ConfigurationCallback.PolicyListener policyListener) {
        List<PolicyService> services = getPolicyServices(policy);
        policyProcessor.get().disableConfigurations(services, runListener(services, policyListener), enabled);
    }
}
