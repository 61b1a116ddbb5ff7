/*
 * Lists policy-managed apps loaded by PolicedAppListLoader and lets the user act on one. An action
 * shows progress and queues an install request for that package on the base class executor. The
 * InstallCallback reloads the list on success and asks for the package to be uninstalled on
 * failure. Policy update events of type 2 also reload the list on the main thread.
 */
package app.screens;

import app.action.AppRestrictionHandler;
import app.events.PolicyUpdateEvent;
import app.kiosk.PolicedAppListLoader;
import app.mdm.PackageRequestProvider;
import app.module.RequestFactory;
import app.packages.PackageUtils;
import app.resources.AttrIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.store.IconLoader;
import app.ui.PolicedAppAdapter;
import app.ui.fragments.BaseListFragment;

import android.content.Context;

import com.misalia.relution.model.entities.StoreData;
import com.misalia.relution.model.entities.mdm.PolicedApp;
import com.misalia.relution.model.policies.AppComplianceConfigurationService;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ManagedAppsFragment extends BaseListFragment {

    PackageRequestProvider installer;

    IconLoader appStore;
    AppRestrictionHandler appState;
    RequestFactory complianceService;

    /**
     * Handles the outcome of one install request; the context and package name are captured when
     * the action starts.
     */
    private class InstallCallback implements Task3.Callback {

        private final Context context;
        private final String packageName;

        InstallCallback(Context context, String packageName) {
            this.context = context;
            this.packageName = packageName;
        }

        public void onInstallFinished(Task3 request, String packageName) {
            // The reported package name is not used; the whole list is reloaded so the app's new
            // state shows.
            reload(false);
        }

        @Override
        public void onFailure(Task3 request, DownloadError error) {
            // On failure the captured package, not one from the error, is passed to
            // PackageUtils.requestUninstallPackage.
            PackageUtils.requestUninstallPackage(context, packageName);
        }

        @Override
        public void onSuccess(Task3 request, Object response) {
            // Expects the response to be the package name as a String.
            onInstallFinished(request, (String) response);
        }
    }

    @Override
    protected int getLayoutId() {
        return StringIds.fragment_managed_apps;
    }

    @Override
    protected PolicedAppAdapter createAdapter() {
        // Enabled and disabled entries show the same action text here.
        PolicedAppAdapter adapter = new PolicedAppAdapter(complianceService, appStore);
        adapter.setSubtitleRes(ResourceIds.managed_apps_subtitle);
        adapter.setDisabledText(ResourceIds.managed_apps_action);
        adapter.setEnabledText(ResourceIds.managed_apps_action);
        adapter.setInstalled(false);
        return adapter;
    }

    @Override
    protected int getErrorMessageRes() {
        return ResourceIds.managed_apps_error;
    }
    @Override
    protected int getLoadingMessageRes() {
        return AttrIds.managed_apps_enter;
    }
    @Override
    protected int getLoadingIconRes() {
        return AttrIds.managed_apps_exit;
    }

    @Override
    public void onAppAction(PolicedApp app) {
        // Progress is shown before the request is queued; the callback reloads or requests an
        // uninstall when it ends.
        showProgress();

        String packageName = app.getPackageName();
        Task3.Callback callback = new InstallCallback(getActivity(), packageName);
        Task3 request = installer.createRequest(packageName, callback);

        executor.enqueue(request);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PolicyUpdateEvent event) {

        // Only updates of type 2 reload this list; RequiredAppFragment reacts to type 0 instead.
        if (event.type == 2) {
            reload(false);
        }
    }

    @Override
    protected Task3 createStoreRequest(AppComplianceConfigurationService config, StoreData compliancePackagesLink, Task3.Callback callback) {
        return new PolicedAppListLoader(config, appState, callback);
    }
}
