/*
 * Shows one kiosk folder whose name and entries come from the launching intent rather than the
 * shared kiosk loader, and reports itself as not locked down. reloadKioskEntries2 wraps the intent
 * entries with the current store data and feeds them through onLoaded. onLoaded ignores the
 * loader's full kiosk data, pushes folder data into the adapter when one exists and remembers it.
 * onGlobalLayout builds the adapter from the remembered data, so data arriving before or after
 * layout ends up shown.
 */
package com.misalia.relution.ui.activities;

import app.ui.KioskPagerAdapter;
import app.kiosk2.KioskActivity3;
import app.device.KioskTask;
import app.logging.Logger2;
import app.kiosk.KioskModel;
import app.pager.PagerController;
import app.resources.IdIds;
import app.resources.LayoutIds;
import app.resources.ThemeIds;
import app.session.SessionHolder;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.misalia.relution.model.entities.StoreData;
import com.misalia.relution.model.entities.kiosk.KioskData;
import com.misalia.relution.model.entities.kiosk.KioskEntries;
import com.misalia.relution.model.security.DeviceCredentials;

public class KioskFolderActivity extends KioskActivity3 {
    SessionHolder sessionManager;
    KioskModel imageLoader3;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private KioskPagerAdapter kioskAdapter;
    private KioskData kioskData;

    @Override
    protected boolean isLockedDown() {
        return false;
    }

    @Override
    protected void onKioskUpdate() {
        Logger2.debug("refreshKioskAdapters");

        if (kioskAdapter != null) {
            kioskAdapter.notifyDataSetChanged();
            updateTabVisibility();
        }
    }

    @Override
    protected void loadKioskAsset() {
        // Nothing todo
    }

    private void updateTabVisibility() {
        int count = kioskAdapter.getCount();
        int visibility = count > 1 ? View.VISIBLE : View.GONE;
        tabLayout.setVisibility(visibility);
    }

    /**
     * Loads the folder content from the intent.
     */
    @Override
    protected void reloadKioskEntries2(boolean userAction) {
        StoreData storeData = this.appStore.getStoreData();

        KioskEntries entries = getIntent().getParcelableExtra("com.misalia.relution.ui.activities.KioskFolderActivity.EXTRA_ENTRIES");
        // Without the entries extra nothing is loaded and the pager stays empty.
        if (entries == null) {
            return;
        }

        KioskData kioskData = new KioskData(entries.getEntries(), entries.getStoreDataHash(), storeData);
        // storeRegistry is passed as the task; the data is a new object, so the identity check in
        // onLoaded lets it through.
        onLoaded(storeRegistry, kioskData);
    }

    protected KioskPagerAdapter createKioskAdapter() {
        DeviceCredentials credentials = sessionManager.getCredentials();
        // Unlike the kiosk home screen, no grid values are recorded here.
        return new KioskPagerAdapter(getSupportFragmentManager(), imageLoader3, null);
    }

    @Override
    public void onLoaded(KioskTask task, KioskData data) {
        Logger2.debug("onKioskLoaded(%s)", data);
        // The shared kiosk loader hands every registered screen the whole kiosk; the folder keeps
        // the entries of its intent.
        if (data == task.getKioskData()) {
            return;
        }
        if (kioskAdapter != null) {
            String groupKey = kioskConfig.getKioskPackage();
            int gridWidth = kioskConfig.getViewFlags(viewPager);
            int gridHeight = kioskConfig.getViewMode(viewPager);
            kioskAdapter.update(data, groupKey, gridWidth, gridHeight);
            updateTabVisibility();
        }

        // Kept even when no adapter exists yet, so onGlobalLayout can apply it.
        this.kioskData = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(ThemeIds.kiosk_folder_theme);
        setContentView(LayoutIds.activity_kiosk_folder);

        viewPager = findViewById(IdIds.kiosk_pager);
        tabLayout = findViewById(IdIds.kiosk_tabs);

        // Load folder name from intent and show it in the toolbar
        String folderName = getIntent().getStringExtra("com.misalia.relution.ui.activities.KioskFolderActivity.EXTRA_NAME");
        TextView folderTitle = findViewById(IdIds.folder_name);
        folderTitle.setText(folderName);
    }

    @Override
    public void onGlobalLayout() {
        super.onGlobalLayout();

        // Create the adapter after layout, so the view size is known
        kioskAdapter = createKioskAdapter();
        if (kioskData != null) {
            String groupKey = kioskConfig.getKioskPackage();
            int gridWidth = kioskConfig.getViewFlags(viewPager);
            int gridHeight = kioskConfig.getViewMode(viewPager);
            kioskAdapter.update(kioskData, groupKey, gridWidth, gridHeight);
        }
        setPagerConfig(kioskAdapter);

        ViewPager pager = findViewById(IdIds.kiosk_pager);
        attachPager(pager);

        tabLayout.addOnTabSelectedListener(getPagerController());
        tabLayout.setupWithViewPager(pager);

        PagerController.attach(tabLayout);
    }
}
