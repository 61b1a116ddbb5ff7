/*
 * Answers kiosk-mode questions from the current kiosk configuration: whether the mode is active,
 * which packages may run, grid size, wallpaper, passcode and several on/off flags read through
 * predicate objects. It caches the allowed package set and clears it on showKiosk or when loaded
 * kiosk data carries a new store hash or follows start. It also switches the kiosk activity and
 * alias components through the package manager and launches the home screen when leaving kiosk
 * mode.
 */
package app.action;

import dao.ManagedAppDao;
import app.device.DeviceComplianceService;
import app.device.KioskPolicyManager;
import app.device.KioskTask;
import app.device.StoreAppManager;
import app.install.ApkInstaller;
import app.packages.PackageResolver;
import app.resources.DimenIds;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.misalia.relution.model.entities.app.AppVersionModel;
import com.misalia.relution.model.entities.app.Asset;
import com.misalia.relution.model.entities.kiosk.KioskData;
import com.misalia.relution.model.entities.mdm.ManagedApp;
import com.misalia.relution.model.policies.KioskConfigurationService;
import com.misalia.relution.services.AppBlocker;
import com.misalia.relution.ui.activities.KioskActivity;

import java.util.Objects;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.function.Predicate;
import timber.log.Timber;

public class KioskManager implements KioskScreen {
  /**
   * Filled lazily by allowedApps; null means recompute on next use.
   */
  private Set cachedAllowedApps;

  private final Context context;

  private final ManagedAppDao managedAppsRepository;

  private final AppBlocker appBlocker;

  private final KioskTask kioskListeners;

  private final KioskPolicyManager kioskLock;

  private final DeviceComplianceService configurationSource;

  private final StoreAppManager appVersionRepository;

  /**
   * Store hash from the last kiosk data that cleared the cache. It is compared with
   * Objects.equals, so two null hashes count as unchanged.
   */
  private String storeDataHash;

  /**
   * Set by start so the next loaded kiosk data clears the cache even when its hash is unchanged.
   * It is reset once consumed.
   */
  private boolean refreshPending;

  public KioskManager(Context context, ManagedAppDao dbAccessRepository, KioskTask kioskListeners, DeviceComplianceService configurationSource, StoreAppManager appVersionRepository, AppBlocker appBlocker, KioskPolicyManager kioskLock) {
    this.context = context;
    this.managedAppsRepository = dbAccessRepository;
    this.kioskListeners = kioskListeners;
    this.appVersionRepository = appVersionRepository;
    this.configurationSource = configurationSource;
    this.appBlocker = appBlocker;
    this.kioskLock = kioskLock;
    kioskListeners.registerListener(this);
  }

  /**
   * Returns an empty set while kiosk mode is inactive. It starts from the enabled apps, replacing
   * entries that begin with "#" by the rest of the string and dropping a lone "#". For example,
   * {"#com.a", "com.b", "#"} becomes {"com.a", "com.b"}. It then adds non-empty package names of
   * store app versions and of managed apps when the matching options are on.
   */
  private Set computeAllowedApps() {
    if (!isActive()) {
        return Collections.emptySet();
    }
    KioskConfigurationService config = getKioskConfiguration();
    Set allowedApps = new HashSet(config.getEnabledApps());

    // Check for entries starting with "#" and extract the substring
    Iterator iterator = allowedApps.iterator();
    // Stripped names go into a separate set because adding to allowedApps while iterating it would
    // break the iterator.
    Set extraApps = new HashSet<String>();

    while (iterator.hasNext()) {
      String app = (String) iterator.next();
      if (app != null && app.startsWith("#")) {
          iterator.remove();
          if (app.length() > 1) {
              String extraApp = app.substring(1);
              extraApps.add(extraApp);
          }
      }
    }
    allowedApps.addAll(extraApps);

    if (config.isEnableAppStoreApps()) {
        for (AppVersionModel version : appVersionRepository.getVersions()) {
            String packageName = version.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                allowedApps.add(packageName);
            }
        }
    }
    if (config.isShowManagedApps()) {
      for (ManagedApp app : managedAppsRepository.getManagedApps(1)) {
        String packageName = app.getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            allowedApps.add(packageName);
        }
      }
    }
    return allowedApps;
  }

  /**
   * Returns defaultValue when kiosk mode is inactive or the configuration is gone. The
   * configuration is read again after isActive, hence the second null check. Only the keep-awake
   * check uses false as its default; every other check uses true.
   */
  private boolean checkConfiguration(Predicate predicate, boolean defaultValue) {
    if (!isActive()) {
        return defaultValue;
    }
    KioskConfigurationService config = getKioskConfiguration();
    if (config == null) {
        return defaultValue;
    }
    return predicate.test(config);
  }

  private Set allowedApps() {
    if (cachedAllowedApps == null) {
        cachedAllowedApps = computeAllowedApps();
    }
    return cachedAllowedApps;
  }

  /**
   * A missing home activity is only logged, so dismiss and stop still finish their steps.
   */
  private void startLauncher() {
    try {
      Timber.d("Start default launcher activity");
      Intent homeIntent = new Intent(Intent.ACTION_MAIN);
      homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      homeIntent.addCategory(Intent.CATEGORY_HOME);
      context.startActivity(homeIntent);
    } catch (ActivityNotFoundException e10) {
      Timber.e(e10, "Unable to start launcher activity");
    }
  }

  private void onKioskDataChanged(KioskData kioskData) {
    String dataHash = kioskData.getStoreDataHash();
    // For example, stored hash "a" with incoming "a" and no pending refresh keeps the cache, while
    // the same data after start clears it.
    if (refreshPending || !Objects.equals(dataHash, storeDataHash)) {
      storeDataHash = dataHash;
      cachedAllowedApps = null;
      refreshPending = false;
    }
  }

  @Override
  public KioskConfigurationService getKioskConfiguration() {
    return configurationSource.getKioskConfiguration2();
  }

  @Override
  public int getViewFlags(View view) {
    // Without a configuration, or with arrangement "DYNAMIC", columns come from the view width
    // over the cell width, floored with a minimum of 1. For example, 1000px over 240px gives 4,
    // and a width of 0 still gives 1. Otherwise the configured column count is returned.
    KioskConfigurationService configuration = getKioskConfiguration();
    if (configuration != null && !Objects.equals(
        configuration.getGridArrangementType(),
        "DYNAMIC"
    )) {
        return configuration.getGridColumns();
    }
    int cellWidth = context.getResources()
        .getDimensionPixelSize(DimenIds.gridCellWidth);
    int calculatedColumns = (int) Math.max(
        1.0,
        Math.floor((double) view.getWidth() / cellWidth)
    );
    return calculatedColumns;
  }

  @Override
  public boolean isKioskEnabled() {
    return checkConfiguration(new HomeKeyAllowedPredicate(), true);
  }

  @Override
  public void onCancelled(KioskTask taskQueue) {
  }

  @Override
  public Asset getAsset() {
    KioskConfigurationService configuration = getKioskConfiguration();
    if (configuration == null) {
        return null;
    }
    return configuration.getWallpaperHome();
  }

  @Override
  public String getKioskPackage() {
    KioskConfigurationService configuration = getKioskConfiguration();
    // Returns the grid arrangement type, or "DYNAMIC" when there is no configuration.
    return configuration != null ? configuration.getGridArrangementType() : "DYNAMIC";
  }

  @Override
  public boolean isLocked() {
    return checkConfiguration(new TaskManagerAllowedPredicate(), true);
  }

  @Override
  public String getLauncherPackage() {
    // Returns the configured passcode. It falls back to a fixed literal when there is no
    // configuration or the passcode is empty.
    KioskConfigurationService configuration = getKioskConfiguration();
    if (configuration == null) {
        return "0000";
    }
    String passcode = configuration.getPasscode();
    if (TextUtils.isEmpty(passcode)) {
        return "0000";
    }
    return passcode;
  }

  @Override
  public int getViewMode(View wrapperView) {
    // Mirrors the column logic with heights and rows. For example, a 700px view with 300px cells
    // gives 2 rows.
    KioskConfigurationService configuration = getKioskConfiguration();
    if (configuration != null && !Objects.equals(configuration.getGridArrangementType(), "DYNAMIC")) {
        return configuration.getGridRows();
    }
    int cellHeight = context.getResources().getDimensionPixelSize(DimenIds.gridCellHeight);
    int maxRowsByDP = (int) Math.max(1.0, Math.floor((double) wrapperView.getHeight() / cellHeight));
    return maxRowsByDP;
  }

  @Override
  public void showKiosk() {
    // Clearing the cache here makes the next canHandle rebuild the allowed set from the current
    // configuration.
    cachedAllowedApps = null;
    ApkInstaller.reset();
  }

  @Override
  public void start() {
    Timber.d("Refresh kiosk");
    // The flag is set before the listener is added, so the next onLoaded clears the cache
    // regardless of hash.
    refreshPending = true;
    kioskListeners.addListener(this, true);
  }

  @Override
  public void stop() {
    // Order matters: enable the alias component, re-enable the kiosk activity through reset, start
    // the launcher, then return the alias to its default state. DONT_KILL_APP keeps the process
    // alive across each change.
    Timber.d("Enable Kiosk alias activity");
    PackageManager pm = context.getPackageManager();
    ComponentName aliasName = new ComponentName(context, "com.misalia.relution.ui.activities.KioskAliasActivity");
    pm.setComponentEnabledSetting(
        aliasName,
        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
        PackageManager.DONT_KILL_APP
    );
    reset();
    startLauncher();
    Timber.d("Reset Kiosk alias activity enabled state");
    pm.setComponentEnabledSetting(
        aliasName,
        PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
        PackageManager.DONT_KILL_APP
    );
  }

  @Override
  public boolean isPresent() {
    return checkConfiguration(new NavBarAllowedPredicate(), true);
  }

  public void disableKioskComponent() {
    Timber.d("Disable Kiosk component");
    context.getPackageManager().setComponentEnabledSetting(
        new ComponentName(context, KioskActivity.class),
        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
        PackageManager.DONT_KILL_APP
    );
  }

  @Override
  public void refresh() {
    // With no configuration the kiosk is dismissed. Otherwise the compliance service is queried
    // with null and the result is ignored.
    KioskConfigurationService configuration = getKioskConfiguration();
    if (configuration == null) {
        dismiss();
    } else {
        configurationSource.isPolicyActive(null);
    }
  }

  @Override
  public boolean isRunning() {
    return checkConfiguration(new KeepScreenAwakePredicate(), false);
  }

  @Override
  public boolean isReady() {
    return checkConfiguration(new StatusBarExpansionAllowedPredicate(), true);
  }

  @Override
  public boolean isActive() {
    KioskConfigurationService configuration = getKioskConfiguration();
    if (configuration == null) {
        return false;
    }
    return configuration.isEnabled() && configuration.isEnableKioskMode();
  }

  @Override
  public boolean canHandle(AppId app) {
    // Every app is allowed while kiosk mode is inactive. Otherwise an app passes if its root name
    // or its full path is in the allowed set.
    if (!isActive()) {
      return true;
    } else {
        String rootPackageName = app.getRootName();
        String packageName = app.getFullPath();
        Set allowedApps = allowedApps();
        if (!allowedApps.contains(rootPackageName) && !allowedApps.contains(packageName)) {
            return false;
        }
        return true;
    }
  }

  @Override
  public void onLoaded(KioskTask taskQueue, KioskData kioskData) {
    onKioskDataChanged(kioskData);
  }

  @Override
  public void dismiss() {
    // The default launcher is disabled only for a device owner. The exit broadcast is sent
    // synchronously, so local receivers run before blocking stops and the launcher starts.
    if (kioskLock.isDeviceOwner()) {
        kioskLock.disableDefaultLauncher();
    }
    disableKioskComponent();
    LocalBroadcastManager.getInstance(context).sendBroadcastSync(new Intent(
        "com.misalia.relution.model.constants.ACTION_EXIT_KIOSK"
    ));
    appBlocker.stopBlocking();
    startLauncher();
  }

  @Override
  public boolean isVisible() {
    // True only when the default home activity resolves to this app's own package. A null resolve
    // result or activity info gives false.
    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_HOME);
    ResolveInfo resolveInfo = PackageResolver.resolveActivity(
        context.getPackageManager(),
        intent,
        PackageManager.MATCH_DEFAULT_ONLY
    );
    if (resolveInfo != null) {
      ActivityInfo activityInfo = resolveInfo.activityInfo;
      if (activityInfo != null) {
        return Objects.equals(activityInfo.packageName, context.getPackageName());
      }
    }
    return false;
  }

  @Override
  public void onError(KioskTask taskQueue, Throwable error) {
  }

  @Override
  public boolean isEnabled() {
    return checkConfiguration(new StatusBarAllowedPredicate(), true);
  }

  @Override
  public void reset() {
    Timber.d("Enable Kiosk component");
    context.getPackageManager().setComponentEnabledSetting(
        new ComponentName(context, KioskActivity.class),
        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
        PackageManager.DONT_KILL_APP
    );
  }
}
