/*
 * Copies the compliance configuration's required apps, gives each one found in the store data the
 * version model the version source makes for that store app, then sorts the copy by display name
 * and returns it as the success payload. The work is all local, with no request or wait.
 */
package app.kiosk;

import app.device.LaunchListener;
import app.util.KeyComparator;

import com.misalia.relution.model.entities.StoreData;
import com.misalia.relution.model.entities.app.AppModel;
import com.misalia.relution.model.entities.mdm.PolicedApp;
import com.misalia.relution.model.entities.mdm.RequiredApp;
import com.misalia.relution.model.policies.AppComplianceConfigurationService;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the apps the app compliance configuration requires, sorted by display name; a required
 * app of the store gets its store version, which the list shows (icon, install progress).
 */
public class RequiredAppListLoader extends Task3 {

    private final LaunchListener versionSource;
    private final AppComplianceConfigurationService complianceConfig;
    private final StoreData storeData;

    public RequiredAppListLoader(LaunchListener versionSource, AppComplianceConfigurationService complianceConfig,
            StoreData storeData, Task3.Callback callback) {
        super(callback);
        this.versionSource = versionSource;
        this.complianceConfig = complianceConfig;
        this.storeData = storeData;
    }

    @Override
    protected DownloadError execute() {
        // A copy, so the sort leaves the configuration's own list in its order; the app objects
        // are the same ones the configuration returned, so setVersion below changes them.
        List<PolicedApp> requiredApps = new ArrayList<>(complianceConfig.getRequiredApps());
        for (PolicedApp app : requiredApps) {
            // Every required app must be a RequiredApp, or this cast throws.
            AppModel storeApp = storeData.getAppByUuid(((RequiredApp) app).getAppUuid());
            // Apps not in the store keep whatever version they already had.
            if (storeApp != null) {
                app.setVersion(versionSource.getVersionModel(storeApp));
            }
        }
        Collections.sort(requiredApps, new KeyComparator<>(PolicedApp::getDisplayName));
        return DownloadError.success(requiredApps);
    }
}
