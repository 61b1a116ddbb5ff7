/*
 * Lists the installed user apps that the compliance configuration allows, sorted by display name.
 * execute collects the package names of all user packages and passes that set, with the
 * configuration, to filterAllowed. It then wraps each installed package whose name is in the
 * returned set as a ListedApp and sorts the result.
 */
package app.kiosk;

import app.action.AppRestrictionHandler;
import app.packages.PackageUtils;

import app.util.KeyComparator;

import android.content.pm.PackageInfo;

import com.misalia.relution.model.entities.mdm.ListedApp;
import com.misalia.relution.model.entities.mdm.PolicedApp;
import com.misalia.relution.model.policies.AppComplianceConfigurationService;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PolicedAppListLoader extends Task3 {

  private final AppComplianceConfigurationService complianceConfig;
  private final AppRestrictionHandler allowedPackagesFilter;

  public PolicedAppListLoader(AppComplianceConfigurationService complianceConfig,
      AppRestrictionHandler allowedPackagesFilter, Task3.Callback callback) {
    super(callback);
    this.complianceConfig = complianceConfig;
    this.allowedPackagesFilter = allowedPackagesFilter;
  }

  @Override
  protected DownloadError execute() {
    List installedApps = PackageUtils.getUserPackages();
    // A set is built so the filter receives each package name only once.
    Set installedPackageNames = new HashSet(installedApps.size());
    for (PackageInfo app : (List<PackageInfo>) installedApps) {
      installedPackageNames.add(app.packageName);
    }
    Set allowedPackageNames = this.allowedPackagesFilter.filterAllowed(complianceConfig, installedPackageNames);
    List<PolicedApp> listedApps = new ArrayList(installedApps.size());
    for (PackageInfo pi : (List<PackageInfo>) installedApps) {
      boolean allowed = allowedPackageNames.contains(pi.packageName);
      if (allowed) listedApps.add(new ListedApp(pi));
    }
    // Sorting uses KeyComparator over getDisplayName, so the result does not depend on the order
    // of installed packages.
    Collections.sort(listedApps, new KeyComparator(app -> ((PolicedApp) app).getDisplayName()));
    return DownloadError.success(listedApps);
  }
}
