/*
 * Shows the kiosk launcher grid of KioskEntry items in a RecyclerView and watches taps on the grid
 * for a hidden knock sequence that leads to the kiosk settings. The grid is built once the
 * RecyclerView has a non-zero width: onGlobalLayout installs the layout manager and decoration and
 * calls setupAdapter, while setKioskData either updates an existing adapter or creates it after
 * layout, so data and layout may arrive in either order. Each counted tap goes through handleTap;
 * completing the tap groups opens the passcode screen, and a matching result opens
 * KioskConfigActivity.
 */
package app.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.action.KioskScreen;
import com.misalia.relution.ui.fragments.base.BaseFragment;
import app.ui.icons.AppIconLoader;
import app.device.KioskListener;
import app.logging.Logger2;
import app.grid.PageGrid;
import app.resources.IdIds;
import app.resources.StringIds;
import app.store.AppRegistry;
import app.ui.KioskAdapter;
import app.ui.KioskGridAdapter;
import com.misalia.relution.ui.adapters.SpacingItemDecoration;

import com.misalia.relution.model.entities.kiosk.KioskData;
import com.misalia.relution.model.entities.kiosk.KioskEntry;
import com.misalia.relution.model.entities.mdm.ViolationHistory;
import com.misalia.relution.model.policies.KioskConfigurationService;
import com.misalia.relution.ui.activities.KioskActivity;
import com.misalia.relution.ui.activities.KioskConfigActivity;
import com.misalia.relution.ui.activities.PasscodeActivity;

import java.util.Objects;

@SuppressWarnings("WeakerAccess")
public class KioskFragment extends BaseFragment implements KioskAdapter.EntryListener, KioskAdapter.GridListener, ViewTreeObserver.OnGlobalLayoutListener {

    ViolationHistory violationHistory;
    KioskScreen settings;
    AppRegistry appRegistry;

    /**
     * Values passed in through setKioskData, kept so an adapter built later by setupAdapter
     * receives the same data.
     */
    private int itemWidth, itemHeight, columns;
    private PageGrid policyData;
    /**
     * Set at the end of onGlobalLayout; tells setKioskData whether it may build the adapter itself
     * or must leave that to onGlobalLayout.
     */
    private boolean laidOut;

    /**
     * Time of the previous counted tap in milliseconds; it starts at 0, so the first tap always
     * falls outside the window and opens a new group.
     */
    private long lastTapTime;
    /**
     * Taps counted in the current group, compared with tapSequence[sequenceIndex].
     */
    private int tapCount;
    private RecyclerView recyclerView;
    private KioskData kioskData;
    private int[] tapSequence;
    private KioskGridAdapter adapter;
    AppIconLoader loader;
    /**
     * Index in tapSequence of the group being entered, or -1 after a group was overtapped; starts
     * at 0.
     */
    private int sequenceIndex;
    private KioskListener callback;
    private ActivityResultLauncher<Intent> passwordLauncher;

    /**
     * A tap less than 500 ms after the previous one belongs to the same group; a longer pause ends
     * the group.
     */
    protected boolean isWithinTapWindow(long now) {
        return now < lastTapTime + 500;
    }

    /**
     * A null entry is ignored, and any failure to start its launch intent is logged instead of
     * leaving this method.
     */
    protected void launchEntry(KioskEntry entry) {
        if (entry == null)
            return;

        try {
            startActivity(entry.getLaunchIntent());
        } catch (Throwable e) {
            Logger2.error(e);
        }
    }

    /**
     * Sends settings.getLauncherPackage() as the password extra; onPasswordResult compares the
     * returned extra with that same value.
     */
    protected void promptForPasscode() {
        violationHistory.addInfo("Attempt to open Kiosk settings, prompting for passcode.");

        Intent intent = new Intent(getActivity(), PasscodeActivity.class);
        intent.putExtra("com.misalia.relution.constants.EXTRA_PASSWORD", settings.getLauncherPackage());
        passwordLauncher.launch(intent);
    }

    private void openKioskConfig() {
        Activity activity = requireActivity();
        if (activity instanceof KioskActivity) {
            ((KioskActivity) activity).setSingleAppLaunched();
        }

        Intent intent = new Intent(activity, KioskConfigActivity.class);
        startActivity(intent);
    }

    /**
     * Logs the retry count reported by the passcode screen; zero or a missing extra logs nothing.
     */
    private void logRetryCount(@NonNull Intent intent) {
        int retry = intent.getIntExtra("com.misalia.relution.constants.EXTRA_MAX_RETRY", 0);
        if (retry > 0) {
            violationHistory.addInfo("Attempt to open Kiosk settings, invalid password entered (%dx).", retry);
        }
    }
    private void onPasswordResult(ActivityResult result) {
        Intent intent = result.getData();
        if (intent == null) {
            return;
        }

        // Retries are logged before the result code is checked, so attempts that end without
        // RESULT_OK are recorded too.
        logRetryCount(intent);

        if (result.getResultCode() != Activity.RESULT_OK) {
            return;
        }

        // check password
        String password = intent.getStringExtra("com.misalia.relution.constants.EXTRA_PASSWORD");
        // Objects.equals lets a missing password extra fail the comparison instead of throwing.
        if (!Objects.equals(password, settings.getLauncherPackage())) {
            return;
        }

        openKioskConfig();
    }

    private void setupAdapter(View root) {
        // Needs both view and data; whichever of onGlobalLayout and setKioskData comes last builds
        // the adapter.
        if (recyclerView == null || kioskData == null) {
            return;
        }

        adapter = createAdapter(root, kioskData, columns);
        adapter.setEntryListener(this);
        adapter.setGridListener(this);
        // Applied here because setListener may have been called before any adapter existed.
        adapter.setKioskListener(callback);
        recyclerView.setAdapter(adapter);
    }

    @SuppressLint("ClickableViewAccessibility")
    boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();

        // Only ACTION_UP on the RecyclerView counts, so one press is counted once.
        if (v == recyclerView && action == MotionEvent.ACTION_UP) {

            handleTap();
        }

        // Returning false leaves the event unconsumed, so the RecyclerView still scrolls and
        // handles it normally.
        return false;
    }

    /**
     * Worked example with {2, 4, 1, 3}: a tap after a pause starts group 0 at count 1 and a quick
     * tap makes 2; after a pause the next tap sees 2 matches, moves to index 1 at count 1, and
     * three quick taps make 4; after a pause one tap moves to index 2 and matches 1; after a pause
     * a tap moves to index 3 and two quick taps make 3, which is on track and complete, so the
     * prompt opens.
     */
    private void handleTap() {
        long now = System.currentTimeMillis();

        if (isWithinTapWindow(now)) {

            // A quick tap on a group that already has its full count overtaps it: the index
            // becomes -1, so the next pause restarts at group 0.
            if (isSequenceOnTrack())
                resetTapCount();

            Logger2.verbose("count = %d, seq-id = %d", ++tapCount, sequenceIndex);

        } else {

            // A pause closes the previous group; advanceSequence checks whether it matched and
            // counts this tap as the first of the next group.
            advanceSequence();
        }

        lastTapTime = now;

        // Checked after every tap, so the prompt opens on the tap that brings the last group to
        // its count, without waiting for a pause.
        if (isSequenceOnTrack() && isSequenceComplete()) {

            Logger2.debug("Correct sequence");

            promptForPasscode();
        }
    }

    protected void resetTapCount() {
        Logger2.debug("Invalidate count");
        sequenceIndex = -1;
    }

    protected void advanceSequence() {
        if (isSequenceOnTrack()) {

            Logger2.debug("Correct count");
            // Wraps from the last index back to 0, so after a full sequence the next group starts
            // a new round.
            sequenceIndex = ++sequenceIndex % tapSequence.length;

        } else {

            Logger2.debug("Request sequence");
            // A mismatched or overtapped group restarts the sequence, with the current tap as the
            // first tap of group 0.
            sequenceIndex = 0;
        }

        tapCount = 1;
        Logger2.verbose("count = %d, seq-id = %d", 1, sequenceIndex);
    }

    public void setKioskData(KioskData kioskData, PageGrid policyData, int itemWidth, int itemHeight, int columns) {
        this.kioskData = kioskData;
        this.policyData = policyData;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.columns = columns;

        if (adapter != null) {

            adapter.setData(kioskData, policyData, itemWidth, itemHeight, columns);

        } else if (laidOut) {

            setupAdapter(recyclerView);
        }
    }

    public void setListener(KioskListener listener) {
        if (adapter != null) {
            adapter.setKioskListener(listener);
        }

        callback = listener;
    }

    /**
     * Divides the measured grid by settings.getViewFlags (also the layout manager's column count)
     * and settings.getViewMode, e.g. a 1080 x 1600 grid with 4 and 5 gives items of 270 x 320;
     * nothing changes while the RecyclerView is null.
     */
    protected void updateItemSize(KioskGridAdapter adapter) {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {

            int itemWidth  = recyclerView.getWidth()  / settings.getViewFlags(recyclerView);
            int itemHeight = recyclerView.getHeight() / settings.getViewMode(recyclerView);
            adapter.setItemSize(itemWidth, itemHeight);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Registered early in the lifecycle, as AndroidX requires result launchers to exist before
        // the fragment is started; promptForPasscode relies on it.
        passwordLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onPasswordResult(result));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // New grid dimensions change the size of each item; they are read after the next layout.
        if (adapter != null) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing itself first keeps this listener one-shot; otherwise every later
                    // layout would recompute the size.
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    updateItemSize(adapter);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(StringIds.fragment_kiosk, container, false);

        recyclerView = root.findViewById(IdIds.kiosk_grid);
        recyclerView.setOnTouchListener(this::onTouch);
        // The fragment itself listens for layouts until onGlobalLayout sees a non-zero width.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        loader = new AppIconLoader(container.getContext());
        tapSequence = getTapSequence();

        return root;
    }

    @Override
    public void onGlobalLayout() {

        // Before the first measure the width is 0; the listener stays registered and waits for a
        // later layout, since item sizes depend on it.
        if (recyclerView.getWidth() == 0)
            return;

        // already laid out
        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        GridLayoutManager layoutManager = createLayoutManager(recyclerView);
        RecyclerView.ItemDecoration itemDecoration = createItemDecoration(layoutManager, recyclerView);

        // Turning off change animations makes updated items redraw in place instead of
        // cross-fading.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setHasFixedSize(true);
        setupAdapter(recyclerView);

        // Set after the adapter attempt, so from now on setKioskData builds a missing adapter
        // itself.
        laidOut = true;
    }

    @Override
    public void onRefresh() {
        // A refresh is counted as a tap of the knock sequence.
        handleTap();
    }

    @Override
    public void onEntrySelected(KioskEntry app, int position) {
        launchEntry(app);
    }

    @Override
    public void onResume() {
        // Resuming also goes through handleTap and counts as a tap.
        handleTap();
        super.onResume();
    }

    protected RecyclerView.ItemDecoration createItemDecoration(GridLayoutManager layoutManager, View root) {
        // Zero spacing on both axes; subclasses can supply other decoration.
        return new SpacingItemDecoration(0, 0);
    }
    protected KioskGridAdapter createAdapter(View root, KioskData kioskData, int columns) {

        KioskConfigurationService config = settings.getKioskConfiguration();
        KioskGridAdapter adapter = new KioskGridAdapter(loader, kioskData, config, appRegistry);
        // The size passed through setKioskData is set first and then replaced by the measured size
        // when the RecyclerView exists.
        adapter.setData(kioskData, policyData, itemWidth, itemHeight, columns);
        updateItemSize(adapter);
        return adapter;
    }
    protected GridLayoutManager createLayoutManager(View root) {
        int columns = settings.getViewFlags(root);
        return new GridLayoutManager(getContext(), columns);
    }

    // tap counts that have to be entered one after another to open the kiosk settings
    protected int[] getTapSequence() {
        return new int[] { 2, 4, 1, 3 };
    }

    protected boolean isSequenceComplete() {
        return sequenceIndex == tapSequence.length - 1;
    }

    protected boolean isSequenceOnTrack() {
        // An index of -1 fails the range check, so an overtapped sequence is off track until a
        // pause restarts it.
        return sequenceIndex >= 0 && sequenceIndex < tapSequence.length
                && tapCount == tapSequence[sequenceIndex];
    }
}
