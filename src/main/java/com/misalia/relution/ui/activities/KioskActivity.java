/*
 * Kiosk home screen. After a layout pass it builds a pager of kiosk entries, showing tabs only
 * when more than one page exists, and rebuilds the pager when a load brings different grid values
 * or arrangement. When loaded data carries a launch intent it starts that single app, in lock task
 * mode when the controller reports device owner. On resume it relaunches that app unless
 * setSingleAppLaunched came first, and shows the device name from a four-hour cache, possibly
 * fetched from the server.
 */
package com.misalia.relution.ui.activities;

import app.ui.KioskPagerAdapter;
import app.module.RequestFactory;
import app.kiosk2.KioskActivity3;
import app.device.KioskPolicyManager;
import app.device.KioskTask;
import app.device.NetworkStatus;
import app.action.KioskScreen;
import app.logging.Logger2;
import app.kiosk.KioskModel;
import app.pager.PagerController;
import app.request.RelutionRequest;
import app.resources.IdIds;
import app.resources.LayoutIds;
import app.session.SessionHolder;
import util.DeviceNameCache;
import app.util.StringUtils;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.misalia.relution.model.entities.kiosk.KioskData;
import com.misalia.relution.model.entities.mdm.DeviceModel;
import com.misalia.relution.model.policies.KioskConfigurationService;
import com.misalia.relution.model.security.DeviceCredentials;
import com.misalia.relution.net.responses.DeviceResponse;

import java.util.Objects;

import java.util.concurrent.TimeUnit;

public class KioskActivity extends KioskActivity3 implements RelutionRequest.ResponseListener {
    KioskPolicyManager singleAppController;
    SessionHolder sessionManager;
    KioskScreen kioskPolicy;
    RequestQueue requestQueue;
    RequestFactory deviceRequestFactory;
    KioskModel imageLoader2;
    NetworkStatus networkState;

    /**
     * onDeviceLoaded puts server names here; onResume reads it with a four-hour limit and
     * loadDeviceName as loader.
     */
    private final DeviceNameCache deviceNameCache = new DeviceNameCache();

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView deviceNameView;

    private KioskPagerAdapter kioskAdapter;
    /**
     * Set through setSingleAppLaunched so the next onResume skips one relaunch; onResume clears it
     * again in every case.
     */
    private boolean singleAppLaunched;

    // Layout settings the pager was built with, so it is only rebuilt when they change
    private String gridArrangement;
    /**
     * gridWidth holds what getViewFlags returned and gridHeight what getViewMode returned; both
     * are written only in createKioskAdapter and compared in isLayoutChanged.
     */
    private int gridWidth;
    private int gridHeight;

    /**
     * Builds a bit mask from the kiosk policy, in which every state but plain presence also sets
     * 4. Example: locked but not ready gives 8|4 = 12, locked and ready gives 14, and only present
     * gives 1. The mask goes to setLockTaskFeatures2 after a lock task launch.
     */
    private int computeKioskFlags() {
        int flags = 0;
        if (kioskPolicy.isPresent() || kioskPolicy.isEnabled()) {
            flags |= 1;
        }
        if (kioskPolicy.isKioskEnabled()) {
            flags |= 4;
        }
        if (kioskPolicy.isLocked()) {
            flags |= 8;
            flags |= 4;
        }
        if (kioskPolicy.isReady()) {
            flags |= 2;
            flags |= 4;
        }
        return flags;
    }

    /**
     * Hides the tab strip for zero or one page; callers must make sure kioskAdapter exists.
     */
    private void updateTabVisibility() {
        int count = kioskAdapter.getCount();
        int visibility = count > 1 ? View.VISIBLE : View.GONE;
        tabLayout.setVisibility(visibility);
    }

    /**
     * Compares current settings with those recorded in createKioskAdapter, treating a missing
     * configuration as "DYNAMIC". Before any adapter exists gridArrangement is null, so
     * Objects.equals("DYNAMIC", null) is false and the layout counts as changed.
     */
    private boolean isLayoutChanged(View parent) {
        KioskConfigurationService kioskConfig = kioskPolicy.getKioskConfiguration();
        String currentGridArrangement = kioskConfig != null ? kioskConfig.getGridArrangementType() : "DYNAMIC";
        return kioskPolicy.getViewFlags(parent) != this.gridWidth ||
                kioskPolicy.getViewMode(parent) != this.gridHeight ||
                !Objects.equals(currentGridArrangement, this.gridArrangement);
    }

    /**
     * Returns an empty name unless the configuration asks to show it, and returns the configured
     * name when it is non-empty. Otherwise it returns orDefault of the blank name at once. When
     * online and enrolled it also queues a device request whose answer later reaches
     * onDeviceLoaded.
     */
    private String loadDeviceName() {
        KioskConfigurationService kioskConfig = kioskPolicy.getKioskConfiguration();
        if (kioskConfig != null && kioskConfig.isShowDeviceName()) {
            String deviceName = kioskConfig.getDeviceName();
            if (!TextUtils.isEmpty(deviceName)) {
                return deviceName;
            } else {
                if (!networkState.isNetworkConnected()) {
                    Logger2.warn("Can't load device name, device is offline");
                    return StringUtils.orDefault(deviceName, "");
                }
                DeviceCredentials credentials = sessionManager.getCredentials();
                if (!credentials.isEnrolled()) {
                    Logger2.warn("Can't load device name, device is not enrolled");
                    return StringUtils.orDefault(deviceName, "");
                }

                // Fetch name of enrolled device from server
                RelutionRequest request = deviceRequestFactory.getCurrentDevice(this);
                requestQueue.add(request);
                return StringUtils.orDefault(deviceName, "");
            }
        }
        return "";
    }

    /**
     * Replaces the adapter, which records fresh grid settings, fills it with stored kiosk data
     * when any exists, then installs it and links pager and tabs. Runs on each global layout and
     * on loads that change the layout.
     */
    private void setupKioskPager() {
        kioskAdapter = createKioskAdapter(viewPager);
        KioskData kioskData = storeRegistry.getKioskData();
        if (kioskData != null) {
            String groupKey = kioskPolicy.getKioskPackage();
            int gridWidth = kioskPolicy.getViewFlags(viewPager);
            int gridHeight = kioskPolicy.getViewMode(viewPager);
            kioskAdapter.update(kioskData, groupKey, gridWidth, gridHeight);
        }
        setPagerConfig(kioskAdapter);

        ViewPager pager = findViewById(IdIds.kiosk_pager);
        attachPager(pager);
        tabLayout.addOnTabSelectedListener(getPagerController());
        tabLayout.setupWithViewPager(pager);
    }

    /**
     * From API 28 (P) the launch options enable lock task. The intent always starts in a new,
     * cleared task, and lock task features are applied only after startActivity and only on those
     * versions.
     */
    private void startSingleAppLocked(Intent launchIntent) {
        ActivityOptions options = ActivityOptions.makeBasic();
        boolean supportsLockTask = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
        if (supportsLockTask) {
            options.setLockTaskEnabled(true);
        }

        Logger2.info("Start single app activity");
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(launchIntent, options.toBundle());
        if (supportsLockTask) {
            int flags = computeKioskFlags();
            singleAppController.setLockTaskFeatures2(flags);
        }
    }

    /**
     * Device owners launch through lock task; every other device gets a plain startActivity.
     */
    private void launchSingleApp(Intent launchIntent) {
        if (singleAppController.isDeviceOwner()) {
            startSingleAppLocked(launchIntent);
        } else {
            startActivity(launchIntent);
        }
    }

    @Override
    protected void onKioskUpdate() {
        Logger2.debug("refreshKioskAdapters");

        // Until the first layout builds an adapter, updates are ignored.
        if (kioskAdapter != null) {
            kioskAdapter.notifyDataSetChanged();
            updateTabVisibility();
        }
    }

    /**
     * The only writer of the grid fields and arrangement that isLayoutChanged compares against.
     */
    protected KioskPagerAdapter createKioskAdapter(View parent) {
        gridWidth = kioskPolicy.getViewFlags(parent);
        gridHeight = kioskPolicy.getViewMode(parent);
        KioskConfigurationService kioskConfig = kioskPolicy.getKioskConfiguration();
        gridArrangement = kioskConfig != null ? kioskConfig.getGridArrangementType() : "DYNAMIC";

        DeviceCredentials credentials = sessionManager.getCredentials();
        return new KioskPagerAdapter(getSupportFragmentManager(), imageLoader2, null);
    }

    @Override
    public void onLoaded(KioskTask task, KioskData data) {
        Logger2.debug("onKioskLoaded(%s)", data);
        // Order matters: rebuild on changed grid values first, so the data below goes into the
        // current adapter.
        if ((isLayoutChanged(viewPager))) {
            setupKioskPager();
        }

        if (kioskAdapter != null) {
            String groupKey = kioskPolicy.getKioskPackage();
            int gridWidth = kioskPolicy.getViewFlags(viewPager);
            int gridHeight = kioskPolicy.getViewMode(viewPager);
            kioskAdapter.update(data, groupKey, gridWidth, gridHeight);
            updateTabVisibility();
        }
        try {
            Intent launchIntent = storeRegistry.getLaunchIntent();
            if (launchIntent != null) {
                // Keyguard-disabled state is set to false and lock task features cleared before
                // each launch. A missing target activity is only logged.
                singleAppController.setKeyguardDisabledState(false);
                singleAppController.clearLockTaskFeatures();
                launchSingleApp(launchIntent);
            }
        } catch (ActivityNotFoundException e) {
            Logger2.error(e, "Unable to start single app activity");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Not interested in failures
    }

    public void onDeviceLoaded(DeviceResponse response) {
        // With no result nothing changes; a found name is cached and shown at once.
        DeviceModel deviceEntry = response.getFirstOrDefaultResult();
        if (deviceEntry != null) {
            String deviceName = deviceEntry.getDeviceName();
            deviceNameCache.put(deviceName);
            deviceNameView.setText(deviceName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_kiosk);

        viewPager = (ViewPager) findViewById(IdIds.kiosk_pager);
        tabLayout = (TabLayout) findViewById(IdIds.kiosk_tabs);
        deviceNameView = findViewById(IdIds.device_name);

        // The pager is not built here but in onGlobalLayout, where grid values are read from the
        // view pager.
        logOut();
    }

    @Override
    public void onGlobalLayout() {
        super.onGlobalLayout();

        // Each layout callback builds a fresh adapter and relinks the tabs.
        setupKioskPager();
        PagerController.attach(tabLayout);
    }

    @Override
    public void onResponse(Object response) {
        // Response has been received
        onDeviceLoaded((DeviceResponse) response);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            Intent launchIntent = storeRegistry.getLaunchIntent();
            if (launchIntent != null && !singleAppLaunched) {
                launchSingleApp(launchIntent);
            }
        } catch (ActivityNotFoundException e) {
            Logger2.error(e, "Unable to start single app activity");
        } finally {
            // Cleared even when the launch throws, so only one resume is skipped.
            singleAppLaunched = false;
        }
        String deviceName = deviceNameCache.get(4L, TimeUnit.HOURS, () -> loadDeviceName());
        deviceNameView.setText(deviceName);
    }

    public void setSingleAppLaunched() {
        this.singleAppLaunched = true;
    }
}
