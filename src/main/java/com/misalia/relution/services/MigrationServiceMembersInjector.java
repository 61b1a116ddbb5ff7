/*
 * Fills seven fields of a MigrationService in one static call; the private constructor leaves the
 * class without instances.
 */
package com.misalia.relution.services;

import android.content.Context;

import app.device.DeviceComplianceService;
import app.device.Lifecycle;
import app.device.NetworkStatus;
import app.session.SessionHolder;
import auth.AuthService;

import org.greenrobot.eventbus.EventBus;

/**
 * Writes MigrationService's package-private fields directly, so they must stay non-private; set
 * before onStartCommand.
 */
public final class MigrationServiceMembersInjector {
    private MigrationServiceMembersInjector() {
    }

    /**
     * Arguments are stored as given, null included. Several land in fields named by role: the
     * AuthService in migrationStarter, the Lifecycle in migrationCleaner and the
     * DeviceComplianceService in migrationState. Calling again overwrites every field.
     */
    public static void injectMembers(MigrationService instance, SessionHolder sessionManager, NetworkStatus networkMonitor,
                                     EventBus eventBus, AuthService migrationStarter, Lifecycle migrationCleaner,
                                     DeviceComplianceService migrationState, Context context) {
        instance.sessionManager = sessionManager;
        instance.networkMonitor = networkMonitor;
        instance.eventBus = eventBus;
        instance.migrationStarter = migrationStarter;
        instance.migrationCleaner = migrationCleaner;
        instance.migrationState = migrationState;
        instance.context = context;
    }
}
