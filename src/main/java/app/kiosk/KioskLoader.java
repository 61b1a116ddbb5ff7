/*
 * Builds the kiosk home screen model. execute first gets store data through StoreAppManager and
 * blocks on a one-shot latch until onStoreLoaded or onStoreFailed stores it. It then turns the
 * kiosk policy into a sorted list of components, and each component into a kiosk entry. Components
 * come from the enabled-app list, then from store releases and managed apps, without duplicates.
 * addComponents groups runs of one category into folders, and addAppEntry chooses an installed-app
 * or a store-app entry. Compliance and debug entries are prepended last.
 */
package app.kiosk;

import app.action.AppId;
import app.device.NetworkStatus;
import app.device.StoreAppManager;
import app.packages.PackageUtils;
import app.resources.DrawableIds;
import app.resources.ResourceIds;

import app.storage.AppDirectories;
import dao.ManagedAppDao;
import util.DateFormats;
import util.TimeUtils;
import app.logging.Logger2;
import app.util.Stopwatch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.misalia.relution.model.entities.PushData;
import com.misalia.relution.model.entities.StoreData;
import com.misalia.relution.model.entities.User;
import com.misalia.relution.model.entities.Versions;
import com.misalia.relution.model.entities.app.AppModel;
import com.misalia.relution.model.entities.app.AppVersionModel;
import com.misalia.relution.model.entities.app.CategoryModel;
import com.misalia.relution.model.entities.app.Component;
import com.misalia.relution.model.entities.kiosk.AppKioskEntry;
import com.misalia.relution.model.entities.kiosk.BasicKioskEntry;
import com.misalia.relution.model.entities.kiosk.FolderKioskEntry;
import com.misalia.relution.model.entities.kiosk.KioskData;
import com.misalia.relution.model.entities.kiosk.KioskEntries;
import com.misalia.relution.model.entities.kiosk.KioskEntry;
import com.misalia.relution.model.entities.kiosk.StoreKioskEntry;
import com.misalia.relution.model.entities.mdm.ManagedApp;
import com.misalia.relution.model.policies.KioskConfigurationService;
import com.misalia.relution.ui.activities.ComplianceActivity;
import com.misalia.relution.ui.activities.KioskActivity;
import com.misalia.relution.ui.activities.KioskConfigActivity;
import com.misalia.relution.ui.activities.KioskFolderActivity;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class KioskLoader extends Task3 implements StoreAppManager.StoreListener {

    private final ManagedAppDao managedAppRepository;
    private final AppDirectories appFileLocator;
    private final StoreAppManager storeLoader;
    private final KioskConfigurationService kioskConfig;
    final Context context;
    private final boolean compliant;
    private final NetworkStatus connectivity;

    /**
     * The count of one is released by whichever store callback arrives first; later countDown
     * calls have no effect. Its await also makes the storeData write from the callback visible to
     * the thread running execute.
     */
    private final CountDownLatch loadedLatch = new CountDownLatch(1);
    private final Stopwatch stopwatch = new Stopwatch();

    /**
     * Written by the store callbacks and read by findCategoryName, findReleaseVersion and
     * addStoreApps; it stays null until the latch is released.
     */
    private StoreData storeData;

    public KioskLoader(Context context, ManagedAppDao managedAppRepository, StoreAppManager storeLoader,
            AppDirectories appFileLocator, KioskConfigurationService kioskConfig, NetworkStatus connectivity,
            boolean compliant, Task3.Callback callback) {
        super(callback);
        this.managedAppRepository = managedAppRepository;
        this.appFileLocator = appFileLocator;
        Logger2.debug("Initialize KioskLoader, is-compliant: %s", compliant);
        this.context = context;
        this.storeLoader = storeLoader;
        this.kioskConfig = kioskConfig;
        this.compliant = compliant;
        this.connectivity = connectivity;
    }

    private boolean isShowInstalledAppsOnly() {
        return kioskConfig.isShowInstalledAppsOnly();
    }

    private void loadStoreApps() {
        Logger2.debug("Load store apps");
        this.stopwatch.start();
        // The cached data is read only to judge its age; the data actually used arrives through
        // the listener callbacks.
        StoreData storeData = storeLoader.getStoreDataOrEmpty();
        long maxAge = kioskConfig.getAppStoreRefreshInterval();
        boolean online = connectivity.isNetworkConnected();
        boolean isFresh = isStoreDataFresh(storeData, maxAge);
        storeLoader.registerListener(this);
        // refresh from the server only when online and the cached data is too old
        storeLoader.addListener(this, online && !isFresh);
    }

    private boolean isStoreDataFresh(final StoreData storeData, final long maxAge) {
        // Long.MIN_VALUE means the store data has no creation date
        if (storeData.getCreationDate() == Long.MIN_VALUE) return false;
        // Example: data created 30000 ms ago with a maxAge of 60000 counts as fresh, so no server
        // refresh is requested. Data exactly maxAge old is still fresh, because the comparison is
        // inclusive.
        long elapsed = TimeUtils.elapsedMillis(System.currentTimeMillis(), storeData.getCreationDate());
        return elapsed <= maxAge;
    }

    /**
     * Used for enabled and managed apps. The label comes from the installed package, and an empty
     * package name adds nothing. It reads storeData through findCategoryName, so it needs the
     * store data loaded first.
     */
    void addComponent(final List components, final int sortOrder, final String packageName) {
        if (TextUtils.isEmpty(packageName)) return;
        AppId appId = new AppId(packageName);
        String label = PackageUtils.getAppLabel(appId);
        String category = findCategoryName(appId);
        addComponentIfAbsent(components, new Component(appId, sortOrder, label, category));
    }

    void addStoreAndManagedApps(final KioskConfigurationService kioskConfig, final ArrayList components) {
        addStoreApps(kioskConfig, components);
        addManagedApps(kioskConfig, components);
    }

    /**
     * An installed package, looked up by root name, gets a launch entry or an update entry. A
     * package that is not installed can still appear as a store entry if a release exists.
     */
    private void addAppEntry(final List entries, final AppId appId) {
        PackageInfo pi = PackageUtils.getPackageInfoOrNull(appId.getRootName());
        if (pi != null) {
            addInstalledAppEntry(entries, appId, pi);
        } else {
            addStoreAppByPackage(entries, appId);
        }
    }

    /**
     * Grouping works only on consecutive runs of one category. Example: categories A, A, null, B
     * give folder A with two apps, then one top-level app, then folder B. A, null, A gives two
     * separate A folders because the null resets lastCategory. With grouping by category off,
     * every category is null and all entries stay at the top level.
     */
    private void addComponents(final List entries, final Collection components, final String hash) {
        if (components.size() == 0) {
            Logger2.debug("Zero components to add to kiosk");
            return;
        }
        Logger2.debug("Add components to entries");
        String lastCategory = null;
        KioskEntries folderEntries = null;
        for (Component component : (Collection<Component>) components) {
            String category = component.getCategoryName();
            // a new folder starts whenever the category changes
            if (category != null && !category.equals(lastCategory)) {
                folderEntries = new KioskEntries(new ArrayList(), hash);
                Intent intent = new Intent(context, KioskFolderActivity.class);
                intent.putExtra("com.misalia.relution.ui.activities.KioskFolderActivity.EXTRA_NAME", category);
                intent.putExtra("com.misalia.relution.ui.activities.KioskFolderActivity.EXTRA_ENTRIES", folderEntries);
                entries.add(new FolderKioskEntry(intent, category, folderEntries));
                lastCategory = category;
            } else if (category == null && folderEntries != null) {
                lastCategory = null;
                folderEntries = null;
            }
            // While a folder is open, apps are added to that folder's own list instead of the
            // top-level entries.
            List target = (folderEntries != null) ? folderEntries.getEntries() : entries;
            Logger2.verbose("- Add '%s' to entries", component);
            addAppEntry(target, component.getLocator());
        }
    }

    private void addComplianceEntry(final List entries) {
        AppId appId = new AppId(context, ComplianceActivity.class);
        Intent launchIntent = new Intent(context, ComplianceActivity.class);
        AppKioskEntry entry = new AppKioskEntry(launchIntent, appId.getFullPath());
        // Index 0 puts the compliance entry first. addDebugEntries runs afterwards and pushes it
        // to third place when debug entries are shown.
        entries.add(0, entry);
    }

    private void addStoreComponent(final List components, final AppVersionModel version) {
        String packageName = version.getPackageName();
        if (TextUtils.isEmpty(packageName)) return;
        AppId appId = new AppId(packageName);
        String label = version.getName().toString();
        String category = findCategoryName(appId);
        // Unlike addComponent, the label here comes from the store version name, not from an
        // installed package.
        addComponentIfAbsent(components, new Component(appId, Integer.MAX_VALUE, label, category));
    }

    private void addComponentIfAbsent(final List components, final Component component) {
        // Duplicates are found with Component.equals through List.contains, which scans the list
        // on every insertion.
        if (!components.contains(component)) {
            Logger2.verbose("- Add '%s' to components", component);
            components.add(component);
        }
    }

    private void addDebugEntries(final List entries) {
        Intent configLaunchIntent = new Intent(context, KioskConfigActivity.class);
        Intent actionLaunchIntent = new Intent(context, KioskActivity.class);
        actionLaunchIntent.setAction("com.misalia.relution.push.ACTION_ACTION");
        BasicKioskEntry debugEntry =
                new BasicKioskEntry(configLaunchIntent, ResourceIds.kiosk_config_title, DrawableIds.ic_kiosk_config);
        BasicKioskEntry actionEntry =
                new BasicKioskEntry(actionLaunchIntent, ResourceIds.kiosk_action_title, DrawableIds.ic_kiosk_action);
        entries.add(0, debugEntry);
        entries.add(1, actionEntry);
    }

    private void addInstalledAppEntry(final List entries, final AppId appId,
            final PackageInfo pi) {
        // When store apps may be shown, a newer NATIVE release replaces the launch entry. Example:
        // installed versionCode 10 with release versionCode 12 gives a store entry; a release of
        // 10 or lower keeps the installed app.
        if (!isShowInstalledAppsOnly()) {
            AppVersionModel assignedApp = findReleaseVersion(appId.getRootName());
            if (assignedApp != null
                    && Objects.equals(assignedApp.getType(), "NATIVE")
                    && assignedApp.getVersionCode() > pi.versionCode) {
                Logger2.verbose("  - update available");
                addStoreAppEntry(entries, assignedApp);
                return;
            }
        }
        // An installed app without a launchable activity is dropped entirely rather than falling
        // back to a store entry.
        Intent launchIntent = PackageUtils.getLaunchIntent(appId);
        if (launchIntent == null) { // there is no Launchable-Activity
            Logger2.warn("  - no launch intent, ignore");
            return;
        }
        AppKioskEntry entry = new AppKioskEntry(launchIntent, appId.getFullPath());
        Logger2.verbose("  - as installed app");
        entries.add(entry);
    }

    private void addManagedApps(final KioskConfigurationService kioskConfig,
            final ArrayList components) {
        // Managed apps get Integer.MAX_VALUE as their sort order, the same value store apps
        // receive.
        if (!kioskConfig.isShowManagedApps()) return;
        Logger2.debug("Add managed apps to kiosk components");
        List<ManagedApp> managedApps = managedAppRepository.findAll(1);
        components.ensureCapacity(components.size() + managedApps.size());
        for (ManagedApp managedApp : managedApps) {
            addComponent(components, Integer.MAX_VALUE, managedApp.getPackageName());
        }
    }

    private void addStoreAppByPackage(final List entries, final AppId appId) {
        AppVersionModel version = findReleaseVersion(appId.getRootName());
        addStoreAppEntry(entries, version);
    }

    private void addStoreAppEntry(final List entries, final AppVersionModel version) {
        boolean showInstalledOnly = isShowInstalledAppsOnly();
        // A store entry needs a release version, the installed-only setting switched off and type
        // NATIVE; every other case adds nothing.
        if (version == null || showInstalledOnly) {
            Logger2.debug("  - %s, ignore", (showInstalledOnly
                    ? "installed apps only" : "not available in store"));
            return;
        } else if (!Objects.equals(version.getType(), "NATIVE")) {
            Logger2.debug("  - %s is not native, ignore", version);
            return;
        }

        // The version is refreshed before the overlay is chosen, because overlayIconFor reads its
        // installation state and file.
        version.refresh();
        int overlayIconResource = overlayIconFor(version);
        // Opening goes through KioskActivity with the app and version UUIDs as extras, not through
        // a launch intent for the package.
        Intent launchIntent = new Intent(context, KioskActivity.class);
        launchIntent.setAction("com.misalia.relution.model.constants.ACTION_OPEN");
        launchIntent.putExtra("com.misalia.relution.constants.EXTRA_APP_UUID", version.getAppUuid());
        launchIntent.putExtra("com.misalia.relution.constants.EXTRA_VERSION_UUID", version.getUuid());

        KioskEntry entry = new StoreKioskEntry(launchIntent, version);
        Logger2.verbose("  - as store app");
        entry.setOverlayIconResource(overlayIconResource);
        entries.add(entry);
    }

    private void addStoreApps(final KioskConfigurationService kioskConfig,
            final ArrayList components) {
        if (!kioskConfig.isEnableAppStoreApps()) return;
        Logger2.debug("Add store apps to kiosk components");
        // Reads storeData, so this must run after the latch in execute has been released.
        Versions releases = storeData.getReleaseList();
        components.ensureCapacity(components.size() + releases.size());
        for (AppVersionModel version : releases) addStoreComponent(components, version);
    }

    private String findCategoryName(final AppId appId) {
        // With grouping off, every component gets a null category, which keeps all entries out of
        // folders. Otherwise only the app's first store category counts, and apps unknown to the
        // store stay uncategorized.
        if (!kioskConfig.isGroupByCategory()) {
            return null;
        }
        AppModel app = storeData.getAppByPackageName(appId.getRootName());
        return (app == null || app.getCategories().isEmpty())
                ? null
                : ((CategoryModel) app.getCategories().get(0)).getName().toString();
    }

    private ArrayList addEnabledApps(KioskConfigurationService kioskConfig) {
        Logger2.debug("Add enabled apps to kiosk components");
        List<String> packageNames = kioskConfig.getEnabledApps();
        ArrayList components = new ArrayList(packageNames.size());
        // sortOrder follows the policy's list order: 0 for the first enabled app, 1 for the next,
        // and so on.
        int sortOrder = 0;
        for (String packageName : packageNames) {
            addComponent(components, sortOrder++, packageName);
        }
        return components;
    }

    private List buildComponents(KioskConfigurationService kioskConfig) {
        // An absent or inactive policy gives an empty immutable list. execute then builds no app
        // entries but may still add compliance and debug entries.
        if (kioskConfig == null || !kioskConfig.isEnabled() || !kioskConfig.isEnableKioskMode()) {
            Logger2.debug("Kiosk policy is inactive");
            return java.util.Collections.emptyList();
        }
        ArrayList components = addEnabledApps(kioskConfig);
        addComponentsFromStoreAndManaged(kioskConfig, components);
        // addComponents groups only consecutive equal categories, so the order produced here
        // decides where folders split.
        java.util.Collections.sort(components);
        return components;
    }

    private int overlayIconFor(final AppVersionModel appVersion) {
        // Three outcomes: no overlay (0) for installation state 2; a no-file overlay when the
        // version has no named file; otherwise downloaded or download, depending on whether the
        // located local file exists.
        if (appVersion.getInstallationState() == 2) {
            return 0;
        }
        if (appVersion.getFile() == null || TextUtils.isEmpty(appVersion.getFile().getName())) {
            return DrawableIds.overlay_no_file;
        }
        return (this.appFileLocator.locate(appVersion).exists())
                ? DrawableIds.overlay_downloaded : DrawableIds.overlay_download;
    }

    private AppVersionModel findReleaseVersion(final String packageName) {
        AppModel app = storeData.getAppByPackageName(packageName);
        if (app == null) {
            return null;
        }
        // Only the RELEASE version counts; an app without one gives null, just as an unknown
        // package does.
        return app.getVersion("RELEASE");
    }

    /**
     * Store and managed apps are gathered separately and merged afterwards. An app already in the
     * enabled list keeps its entry and sort order, and the later duplicate is dropped.
     */
    private void addComponentsFromStoreAndManaged(final KioskConfigurationService kioskConfig,
            final ArrayList components) {
        ArrayList managedComponents = new ArrayList();
        addStoreAndManagedApps(kioskConfig, managedComponents);
        components.ensureCapacity(components.size() + managedComponents.size());
        for (Component component : (ArrayList<Component>) managedComponents) {
            if (!components.contains(component)) components.add(component);
        }
    }

    @Override
    protected DownloadError execute() throws InterruptedException {
        loadStoreApps();
        // Blocks the task thread until a store callback fires; an interrupt leaves execute as
        // InterruptedException.
        loadedLatch.await();

        // The hash of the store apps is shared by every folder's KioskEntries and by the resulting
        // KioskData.
        String hash = PushData.createHash(storeData.getApps());
        List<Component> components = buildComponents(kioskConfig);

        List<KioskEntry> entries = new ArrayList<KioskEntry>(components.size());
        addComponents(entries, components, hash);

        if (!compliant) {
            addComplianceEntry(entries);
        }
        if (User.isAllowedToDebug()) {
            addDebugEntries(entries);
        }
        return DownloadError.success(new KioskData(entries, hash, storeData));
    }

    @Override
    public void onStoreLoaded(StoreAppManager storeLoader, StoreData storeData) {
        Logger2.debug("Store apps loaded after %,d ms (source: %s, age: %s)", this.stopwatch.elapsed(),
                storeData.getSource(), DateFormats.format(storeData.getCreationDate()));
        // Unregistering makes this a one-time delivery for this task.
        storeLoader.unregisterListener(this);
        this.storeData = storeData;
        this.loadedLatch.countDown();
    }

    @Override
    public void onStoreFailed(StoreAppManager storeLoader, final Throwable error) {
        // IllegalAccessException is logged as a warning with its message only; any other error is
        // passed to the error log together with the throwable.
        if (error instanceof IllegalAccessException) {
            Logger2.warn("Failed to load store data after %,d ms: %s", this.stopwatch.elapsed(),
                    error.getMessage());
        } else {
            Logger2.error(error, "Failed to load store data after %,d ms", this.stopwatch.elapsed());
        }
        storeLoader.unregisterListener(this);
        // A store failure does not fail the task: the cached or empty store data is used, so the
        // kiosk can still be built.
        this.storeData = storeLoader.getStoreDataOrEmpty();
        this.loadedLatch.countDown();
    }

    @Override
    public void onStoreLoading(StoreAppManager storeLoader) {
        Logger2.verbose("Loading store apps\u2026");
    }
}
