/*
 * Background task that walks every stored managed app and either applies or disables its app
 * restriction through an AppRestrictionHandler, depending on the status string given at
 * construction. Both enqueue methods build a task with status "RESOLVED" and no callback and hand
 * it to the Relution task queue, so runs queued that way take the apply path. The queue then runs
 * execute, which ends by reporting success.
 */
package app.kiosk;

import app.action.AppRestrictionHandler;
import app.action.PackageErrors;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.app.AppRestriction;
import com.misalia.relution.model.entities.mdm.ManagedApp;
import com.misalia.relution.model.policies.AppComplianceConfigurationService;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task;

import app.text.Strings;

import java.util.List;

public class AppRestrictionTask extends Task {

    /**
     * Only the disable path uses this, passing it to the handler's update call.
     */
    private final AppComplianceConfigurationService complianceService;
    private final String status;
    private final AppRestrictionHandler applier;

    public AppRestrictionTask(AppComplianceConfigurationService complianceService, String status, AppRestrictionHandler applier, Task.Callback listener) {
        super(listener);
        this.complianceService = complianceService;
        this.status = status;
        this.applier = applier;
    }

    /**
     * Fetches or creates the app's AppRestriction and passes it to storeRestriction, together with
     * the error collector shared by every app in the same run.
     */
    private void applyRestriction(final ManagedApp app, PackageErrors packageErrors) {
        AppRestriction restriction = AppRestriction.getOrCreate(app);
        applier.storeRestriction(packageErrors, restriction);
        log(2, "Applying restriction \"%s\" for \"%s\"", restriction, app);
    }

    /**
     * Same lookup as applyRestriction, but routed to updateRestriction together with the
     * compliance service.
     */
    private void disableRestriction(final ManagedApp app, PackageErrors packageErrors) {
        AppRestriction restriction = AppRestriction.getOrCreate(app);
        applier.updateRestriction(complianceService, packageErrors, restriction);
        log(2, "Disabling restriction \"%s\" for \"%s\"", restriction, app);
    }

    public static void enqueue(AppComplianceConfigurationService complianceService, AppRestrictionHandler applier) {
        AppRestrictionTask task = new AppRestrictionTask(complianceService, "RESOLVED", applier, null);
        Relution.getInstance().getTaskQueue().enqueue(task);

    }

    /** The same as {@link #enqueue} (ApplicationInstallationReceiver). */
    public static void enqueue2(AppComplianceConfigurationService complianceService, AppRestrictionHandler applier) {
        enqueue(complianceService, applier);
    }

    @Override
    protected DownloadError execute() {

        final List<ManagedApp> apps = Relution.getComponent().managedAppDao().findAll();
        // One error collector serves the whole loop, and the method returns success whatever it
        // gathers.
        PackageErrors packageErrors = new PackageErrors();
        for (final ManagedApp app : apps) {

            /**
             * A PENDING status disables the restriction of each app
             */
            if (Strings.matches(status, "PENDING")) {
                disableRestriction(app, packageErrors);
            } else {
                applyRestriction(app, packageErrors);
            }
        }
        return DownloadError.success();
    }

}
