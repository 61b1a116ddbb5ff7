/*
 * Builds WithdrawDeviceAction instances by taking each of thirteen dependencies from its Provider
 * at every get call, while the caller supplies the action model, arguments and callback. The
 * constructor and create only store the providers. newInstance is the static path that takes ready
 * dependencies and passes them straight to the action's constructor. The providers are untyped, so
 * get casts each value to the parameter it fills, and a provider that returns another type fails
 * at get with a ClassCastException.
 */
package com.misalia.relution.model.actions;

import app.dao.EnrollmentHistoryDao;
import dao.ManagedAppDao;
import app.device.DeviceComplianceService;
import app.device.KioskPolicyManager;
import app.device.NetworkStatus;
import app.device.ViolationHistorySender;
import app.device.ViolationSender;
import dagger.internal.Provider;
import app.install.PackageInstaller2;
import app.module.RequestFactory;
import app.session.SessionHolder;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.misalia.relution.model.entities.mdm.ActionModel;
import com.misalia.relution.model.entities.mdm.ViolationHistory;

public final class WithdrawDeviceAction_Factory {

    /**
     * One provider per constructor dependency; none is read until get runs.
     */
    private final Provider contextProvider;
    private final Provider managedAppDaoProvider;
    private final Provider enrollmentHistoryDaoProvider;
    private final Provider sessionHolderProvider;
    private final Provider requestQueueProvider;
    private final Provider policyManagerProvider;
    private final Provider relutionDevicePolicyManagerProvider;
    private final Provider relutionPackageInstallerProvider;
    private final Provider violationManagerProvider;
    private final Provider networkManagerProvider;
    private final Provider requestFactoryProvider;
    private final Provider violationHistoryManagerProvider;
    private final Provider violationHistoryProvider;

    public WithdrawDeviceAction_Factory(Provider contextProvider, Provider managedAppDaoProvider, Provider enrollmentHistoryDaoProvider,
        Provider sessionHolderProvider, Provider requestQueueProvider, Provider policyManagerProvider,
        Provider relutionDevicePolicyManagerProvider, Provider relutionPackageInstallerProvider,
        Provider violationHelperProvider, Provider violationHistoryHelperProvider, Provider violationHistoryProvider,
        Provider networkManagerProvider, Provider requestFactoryProvider) {
        // The parameter order differs from the field order: the violation helper, violation
        // history helper and violation history providers come before the network and request
        // factory providers, matching the action constructor.
        this.contextProvider = contextProvider;
        this.managedAppDaoProvider = managedAppDaoProvider;
        this.enrollmentHistoryDaoProvider = enrollmentHistoryDaoProvider;
        this.sessionHolderProvider = sessionHolderProvider;
        this.requestQueueProvider = requestQueueProvider;
        this.policyManagerProvider = policyManagerProvider;
        this.relutionDevicePolicyManagerProvider = relutionDevicePolicyManagerProvider;
        this.relutionPackageInstallerProvider = relutionPackageInstallerProvider;
        // violationHelperProvider is stored as violationManagerProvider and
        // violationHistoryHelperProvider as violationHistoryManagerProvider.
        this.violationManagerProvider = violationHelperProvider;
        this.violationHistoryManagerProvider = violationHistoryHelperProvider;
        this.violationHistoryProvider = violationHistoryProvider;
        this.networkManagerProvider = networkManagerProvider;
        this.requestFactoryProvider = requestFactoryProvider;
    }

    public static WithdrawDeviceAction_Factory create(Provider contextProvider, Provider managedAppDaoProvider,
        Provider enrollmentHistoryDaoProvider, Provider sessionHolderProvider, Provider requestQueueProvider,
        Provider policyManagerProvider, Provider relutionDevicePolicyManagerProvider,
        Provider relutionPackageInstallerProvider, Provider violationHelperProvider,
        Provider violationHistoryHelperProvider, Provider violationHistoryProvider, Provider networkManagerProvider,
        Provider requestFactoryProvider) {
        // Passes every provider through in the constructor's order, with no checks.
        return new WithdrawDeviceAction_Factory(contextProvider, managedAppDaoProvider, enrollmentHistoryDaoProvider,
            sessionHolderProvider, requestQueueProvider, policyManagerProvider, relutionDevicePolicyManagerProvider,
            relutionPackageInstallerProvider, violationHelperProvider, violationHistoryHelperProvider, violationHistoryProvider,
            networkManagerProvider, requestFactoryProvider);
    }

    public static WithdrawDeviceAction newInstance(Context context, ManagedAppDao managedAppDao,
        EnrollmentHistoryDao enrollmentHistoryDao, SessionHolder sessionHolder, RequestQueue requestQueue,
        DeviceComplianceService policyManager, KioskPolicyManager relutionDevicePolicyManager,
        PackageInstaller2 relutionPackageInstaller, ViolationSender violationHelper,
        ViolationHistorySender violationHistoryHelper, ViolationHistory violationHistory, NetworkStatus networkManager,
        RequestFactory requestFactory, ActionModel actionModel, WithdrawDeviceAction.Arguments arguments,
        Action.ActionCallback callback) {
        // A pure pass-through in the action constructor's order; null dependencies reach the
        // action unchanged.
        return new WithdrawDeviceAction(context, managedAppDao, enrollmentHistoryDao, sessionHolder, requestQueue,
            policyManager, relutionDevicePolicyManager, relutionPackageInstaller, violationHelper, violationHistoryHelper,
            violationHistory, networkManager, requestFactory, actionModel, arguments, callback);
    }

    public WithdrawDeviceAction get(ActionModel actionModel, WithdrawDeviceAction.Arguments arguments,
        Action.ActionCallback callback) {
        // Every call invokes each provider's get, so the providers decide whether actions share
        // dependency instances or get fresh ones; the casts follow newInstance's parameter order.
        return newInstance((Context)contextProvider.get(), (ManagedAppDao)managedAppDaoProvider.get(),
            (EnrollmentHistoryDao)enrollmentHistoryDaoProvider.get(), (SessionHolder)sessionHolderProvider.get(),
            (RequestQueue)requestQueueProvider.get(), (DeviceComplianceService)policyManagerProvider.get(),
            (KioskPolicyManager)relutionDevicePolicyManagerProvider.get(),
            (PackageInstaller2)relutionPackageInstallerProvider.get(), (ViolationSender)violationManagerProvider.get(),
            (ViolationHistorySender)violationHistoryManagerProvider.get(), (ViolationHistory) violationHistoryProvider.get(),
            (NetworkStatus)networkManagerProvider.get(),
            (RequestFactory)requestFactoryProvider.get(), actionModel, arguments, callback);
    }
}
