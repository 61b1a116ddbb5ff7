/*
 * Shows one page of kiosk app entries in a grid and hides a tap code on that grid that leads to
 * the kiosk settings. The grid is set up once, on the first global layout with a nonzero width,
 * and the adapter is attached once both that layout and the data from setKioskData exist, in
 * either order. Bursts of taps are split by pauses of at least 500 ms and compared with
 * getTapSequence. A full match opens PasscodeActivity, and a matching passcode returned to
 * onActivityResult opens KioskConfigActivity. Tapping an entry launches its intent.
 */
package com.misalia.relution.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;

import com.misalia.relution.R;
import com.misalia.relution.graphics.icons.AppIconLoader2;
import com.misalia.relution.managers.KioskSettings;
import com.misalia.relution.core.badges.AppFilter;
import com.misalia.relution.model.entities.kiosk.KioskData;
import com.misalia.relution.model.entities.kiosk.KioskEntry;
import com.misalia.relution.model.entities.mdm.ViolationHistory;
import com.misalia.relution.ui.activities.KioskConfigActivity;
import com.misalia.relution.ui.activities.PasscodeActivity;
import com.misalia.relution.ui.adapters.KioskAdapter;
import app.ui.KioskGridAdapter;
import com.misalia.relution.ui.adapters.SpacingItemDecoration;

import common.core.util.ObjectUtils;
import common.core.view.ViewUtils;

import dagger.android.support.DaggerFragment;

import javax.inject.Inject;

import timber.log.Timber;

public class KioskFragment extends DaggerFragment implements KioskAdapter.OnEntryClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    @BindView(R.id.kiosk_app_grid)
    RecyclerView mAppGrid;

    AppIconLoader2 appLoader;

    /**
     * Supplies the column and row counts for a view, used for the layout manager, the cells per
     * page and the cell size.
     */
    @Inject
    KioskSettings gridHelper;

    /**
     * tapCount is the number of taps in the current burst, sequenceIndex the position in
     * tapSequence that the burst is checked against (-1 once invalidated), and lastTapTime the
     * time of the latest tap in milliseconds.
     */
    private int[] tapSequence;
    private long lastTapTime;
    private int tapCount;
    private int sequenceIndex;

    private AppFilter appFilter;
    /**
     * Becomes true once onGlobalLayout has configured the grid; until then setKioskData only
     * stores the data.
     */
    private boolean gridLaidOut;

    private KioskData kioskData;
    private int pageIndex;
    private KioskGridAdapter adapter;

    @SuppressLint("ClickableViewAccessibility")
    @OnTouch(R.id.kiosk_app_grid)
    boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getActionMasked();
        // Only finger-up events on the grid count as taps, and returning false leaves the event
        // unconsumed so the grid still handles it.
        if (view == mAppGrid && action == MotionEvent.ACTION_UP) {
            handleTap();
        }

        return false;
    }

    @Override
    public void onResume() {
        // Resuming counts as a tap, so after a pause it closes the previous burst through
        // advanceSequence and starts a new one with tapCount 1.
        handleTap();
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View root = layoutInflater.inflate(R.layout.fragment_kiosk, container, false);
        ButterKnife.bind(this, root);
        ViewUtils.addOnGlobalLayoutListener(mAppGrid, this);

        appLoader = new AppIconLoader2(container.getContext());
        tapSequence = getTapSequence();

        return root;
    }

    protected GridLayoutManager createLayoutManager(View view) {
        int col = gridHelper.getColumnCount(view);

        return new GridLayoutManager(getContext(), col);
    }

    protected RecyclerView.ItemDecoration createItemDecoration(GridLayoutManager layoutManager, View view) {
        int cellSpacing = 0;
        return new SpacingItemDecoration(cellSpacing, 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (adapter != null) {
            updateGridSpan(adapter);
        }
    }

    @Override
    public void onGlobalLayout() {
        // The grid can report zero width before it is measured, and the listener stays registered
        // until a nonzero width arrives.
        if (mAppGrid.getWidth() == 0) {
            return;
        }

        ViewUtils.removeOnGlobalLayoutListener(mAppGrid, this);

        GridLayoutManager layout = createLayoutManager(mAppGrid);
        RecyclerView.ItemDecoration divider = createItemDecoration(layout, mAppGrid);

        RecyclerView.ItemAnimator animator = mAppGrid.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        mAppGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAppGrid.setLayoutManager(layout);
        mAppGrid.addItemDecoration(divider);
        mAppGrid.setHasFixedSize(true);

        // Does nothing if setKioskData has not supplied data yet; gridLaidOut then lets
        // setKioskData attach the adapter later.
        attachAdapter(mAppGrid);

        gridLaidOut = true;
    }

    private void attachAdapter(View view) {
        if ((mAppGrid == null) || (kioskData == null)) {
            return;
        }

        adapter = createAdapter(view, kioskData, pageIndex);
        adapter.setEntryListener(this);
        adapter.setBadges(appFilter);
        mAppGrid.setAdapter(adapter);
    }

    protected void updateGridSpan(KioskGridAdapter adapter) {
        if (mAppGrid != null) {
            // Integer division drops the remainder: on a grid 1080 px wide, 4 columns give 270 px
            // cells and 7 columns give 154 px cells (1078 px used).
            int cellWidth = mAppGrid.getWidth() / gridHelper.getColumnCount(mAppGrid);
            int cellHeight = mAppGrid.getHeight() / gridHelper.getRowCount(mAppGrid);
            adapter.setGridSize(cellWidth, cellHeight);
        }
    }

    protected KioskGridAdapter createAdapter(View view, KioskData data, int pageIndex) {
        // Cells per page are columns times rows, so 4 columns and 5 rows give 20.
        int cellNum = gridHelper.getColumnCount(view) * gridHelper.getRowCount(view);
        KioskGridAdapter adapter = new KioskGridAdapter(appLoader, data, cellNum, pageIndex);
        updateGridSpan(adapter);

        return adapter;
    }

    /**
     * A tap within 500 ms of the previous one adds to the burst, and a tap after a pause closes
     * the burst through advanceSequence. For {2, 4, 1, 3}, bursts of 2, 4, 1 and 3 taps move
     * sequenceIndex through 0, 1, 2 and 3, and the third tap of the last burst opens the settings.
     */
    private void handleTap() {
        long currentTap = System.currentTimeMillis();
        if (isWithinTapWindow(currentTap)) {
            // The burst already equals its target, so this tap is one too many; -1 keeps
            // isTapOnSequence false until a pause resets the index to 0.
            if (isTapOnSequence()) {
                invalidateSequence();
            }

            Timber.v("count = %d, seq-id = %d", ++tapCount, sequenceIndex);
        } else {
            advanceSequence();
        }

        lastTapTime = currentTap;
        // Checked after every tap, so the last burst opens the settings as soon as it reaches its
        // count, without waiting for a pause.
        if (isTapOnSequence() && isSequenceComplete()) {
            Timber.d("Correct sequence");
            openKioskSettings();
        }
    }

    public void setKioskData(KioskData data, int pageIndex) {
        this.pageIndex = pageIndex;
        this.kioskData = data;

        // An existing adapter is refreshed. Otherwise the adapter is attached now if the grid is
        // laid out, or later by onGlobalLayout using the stored data.
        if (adapter != null) {
            adapter.updateData(data, pageIndex);
        } else {
            if (gridLaidOut) {
                attachAdapter(mAppGrid);
            }
        }
    }

    protected void launchEntry(KioskEntry entry) {
        if (entry == null) {
            return;
        }

        // Any failure from building or starting the entry's intent is logged instead of thrown.
        try {
            Intent launchIntent = entry.getLaunchIntent();
            startActivity(launchIntent);
        } catch (Throwable ex) {
            Timber.e(ex);
        }
    }

    @Override
    public void onEntryClicked(KioskEntry entry, int index) {
        launchEntry(entry);
    }

    // Tap counts that open the kiosk settings when entered in this order
    protected int[] getTapSequence() {
        return new int[] {2, 4, 1, 3};
    }

    protected boolean isSequenceComplete() {
        return (sequenceIndex == (tapSequence.length - 1));
    }

    protected boolean isTapOnSequence() {
        return ((sequenceIndex >= 0) && (sequenceIndex < tapSequence.length) && (tapCount == tapSequence[sequenceIndex]));
    }

    protected boolean isWithinTapWindow(long currentTap) {
        final int TapDelay = 500;

        // The comparison is strict: with lastTapTime 1000, a tap at 1499 continues the burst and a
        // tap at 1500 starts a new one.
        return (currentTap < (lastTapTime + TapDelay));
    }

    protected void invalidateSequence() {
        Timber.d("Invalidate count");
        sequenceIndex = -1;
    }

    protected void openKioskSettings() {
        String message = "Attempt to open Kiosk settings, prompting for passcode.";
        ViolationHistory.getInstance().addInfo(message);

        Intent passcodeIntent = new Intent(getActivity(), PasscodeActivity.class);
        passcodeIntent.putExtra("com.misalia.relution.constants.EXTRA_PASSWORD", KioskSettings.getPasscode());
        startActivityForResult(passcodeIntent, 2069);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2069) {
            // Failed attempts are logged whatever the result code, so a cancelled prompt still
            // records wrong entries.
            logFailedAttempts(data);

            if (resultCode == Activity.RESULT_OK) {
                onPasscodeResult(data);
            }
        }
    }

    protected void advanceSequence() {
        if (isTapOnSequence()) {
            Timber.d("Correct count");
            // The modulo wraps after the last step, so index 3 goes back to 0 and a finished
            // sequence starts over.
            sequenceIndex = (sequenceIndex + 1) % tapSequence.length;
        } else {
            Timber.d("Request sequence");
            // A short burst or an invalidated sequence restarts at the first target, with this tap
            // as the first tap of the new burst.
            sequenceIndex = 0;
        }

        tapCount = 1;
        Timber.v("count = %d, seq-id = %d", tapCount, sequenceIndex);
    }

    private void onPasscodeResult(Intent data) {
        if (data == null) {
            return;
        }

        String passcode = data.getStringExtra("com.misalia.relution.constants.EXTRA_PASSWORD");
        // The settings open only when the returned passcode matches the stored one, not on the
        // result code alone.
        if (!ObjectUtils.equals(passcode, KioskSettings.getPasscode())) {
            return;
        }

        startActivity(new Intent(getActivity(), KioskConfigActivity.class));
    }

    private void logFailedAttempts(Intent data) {
        if (data == null) {
            return;
        }

        int attempts = data.getIntExtra("com.misalia.relution.constants.EXTRA_MAX_RETRY", 0);
        // Zero, which is also the default when the extra is missing, logs nothing; 3 logs an entry
        // ending in (3x).
        if (attempts > 0) {
            String message = "Attempt to open Kiosk settings, invalid password entered (%dx).";
            ViolationHistory.getInstance().addInfo(message, attempts);
        }
    }

    public void setAppFilter(AppFilter filter) {
        if (adapter != null) {
            adapter.setBadges(filter);
        }

        this.appFilter = filter;
    }
}
