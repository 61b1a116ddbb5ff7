/*
 * Lists the user-installed managed apps from the DAO and lets a tap request that app's uninstall.
 * The list reloads on each resume and on each sticky status event with status 2 received while
 * resumed. Once it is empty, the action service is stopped and the activity finishes.
 */
package com.misalia.relution.ui.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.misalia.relution.model.entities.mdm.ManagedApp;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.ui.ManagedAppAdapter;
import com.misalia.relution.ui.adapters.SpacingItemDecoration;
import app.kiosk2.BaseActivity;
import dao.ManagedAppDao;
import app.device.ActionService;
import events.StatusEvent;
import app.packages.PackageUtils;
import app.resources.IdIds;
import app.resources.LayoutIds;

public class ManagedAppsActivity extends BaseActivity implements ManagedAppAdapter.AppSelectListener {
    EventBus eventBus;
    ManagedAppDao appDataSource;
    ActionService navigator;
    private ManagedAppAdapter adapter;

    private void reloadUserApps() {
        List<ManagedApp> userApps = ManagedApp.getUserInstalled(appDataSource);

        // We may have deleted the last user app which means the list is now empty
        if (userApps.isEmpty()) {
            navigator.stop();
            finish();
        } else {
            adapter.setApps(userApps);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_managed_apps);

        Toolbar toolbar = findViewById(IdIds.toolbar);
        setSupportActionBar(toolbar);

        SpacingItemDecoration keyline = SpacingItemDecoration.create(0.0F, 1.0F, 0.0F, 0.0F);

        adapter = new ManagedAppAdapter();
        adapter.setListener(this);

        RecyclerView list = findViewById(IdIds.managed_apps_list);
        list.addItemDecoration(keyline);
        list.setAdapter(adapter);

        TypedValue tv = new TypedValue();
        Resources.Theme theme = getTheme();
        // With reference resolution on, tv.data holds the final color value.
        theme.resolveAttribute(androidx.appcompat.R.attr.colorPrimaryDark, tv, true);
        int actionBarColor = tv.data;

        // Status bar color taken from the theme attribute
        Window window = getWindow();
        window.setStatusBarColor(actionBarColor);
    }

    /**
     * Being sticky, an event posted before registration in onResume is delivered on registering;
     * removing it keeps it from being handled again next resume.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(StatusEvent event) {
        eventBus.removeStickyEvent(event);
        if (event.status == 2) {
            reloadUserApps();
        }
    }

    @Override
    protected void onPause() {
        // Events are received only between onResume and onPause.
        eventBus.unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        eventBus.register(this);
        reloadUserApps();
    }

    @Override
    public void onAppSelected(ManagedApp app) {
        // Example: a tapped app that is no longer installed just refreshes the list; an installed
        // one gets an uninstall request.
        if (!PackageUtils.isPackageInstalled(app.getPackageName())) {
            reloadUserApps();
        } else {
            PackageUtils.requestUninstallApp(this, app);
        }
    }
}
