/*
 * Applies or lifts a kiosk lockdown on the device through the Knox KioskMode and RestrictionPolicy
 * objects. execute loads the last applied settings from shared preferences. It then either enables
 * kiosk mode and pushes each configured restriction, or lifts every restriction and disables kiosk
 * mode, and finally writes those settings back. Enabling or disabling blocks the worker thread in
 * a polling wait until the device reports the new state, throwing a timeout after 30 seconds.
 * Every per-feature helper returns without a call below its AndroidVersion.level threshold, and
 * the helpers that take a RestrictionPolicy also skip a null policy.
 */
package app.kiosk;

import app.action.KioskScreen;
import app.logging.Logger2;
import app.packages.ToastHelper;
import app.resources.ResourceIds;
import app.util.Stopwatch;
import platform.AndroidVersion;
import app.util.HardwareKeyNames;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.misalia.relution.Relution;
import com.misalia.relution.model.policies.KioskConfigurationService;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.kiosk.KioskMode;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import lombok.SneakyThrows;

public class ApplyKioskPolicyTask extends Task3
{
    /**
     * Supplies every configured flag, the launcher app and the denied hardware key names.
     */
    private final KioskConfigurationService kioskConfig;
    /**
     * Kiosk screen that is reset before a launcher-specific enable and dismissed once kiosk mode
     * is confirmed off.
     */
    private final KioskScreen kioskLifecycle;
    /**
     * When false, execute lifts the kiosk whatever kioskConfig says.
     */
    private final boolean enforceKiosk;

    public ApplyKioskPolicyTask(KioskConfigurationService kioskConfig, KioskScreen kioskLifecycle, boolean enforceKiosk, Callback callback)
    {
        super(callback);
        this.kioskConfig = kioskConfig;
        this.kioskLifecycle = kioskLifecycle;
        this.enforceKiosk = enforceKiosk;
    }

    private void applyWipeRecentTasks(KioskMode kioskMode, boolean allow)
    {
        if (AndroidVersion.level < 5) return;

        // Here allow means a one-shot wipe is requested; false does nothing and undoes nothing.
        if (allow) kioskMode.wipeRecentTasks();
    }

    private void applyAirCommandMode(KioskMode kioskMode, boolean allow)
    {
        if (AndroidVersion.level < 13) return;

        kioskMode.allowAirCommandMode(allow);
    }

    private void applyAirViewMode(KioskMode kioskMode, boolean allow)
    {
        if (AndroidVersion.level < 13) return;

        kioskMode.allowAirViewMode(allow);
    }

    private void applyEdgeScreen(KioskMode kioskMode, boolean allow)
    {
        if (AndroidVersion.level < 17) return;

        kioskMode.allowEdgeScreen(31, allow);
    }

    private void applyHomeKeyState(RestrictionPolicy restrictionPolicy, boolean allow)
    {
        if (restrictionPolicy == null || AndroidVersion.level < 2) return;

        restrictionPolicy.setHomeKeyState(allow);
    }

    private void applyMultiWindowMode(KioskMode kioskMode, boolean allowMultiWindow)
    {
        if (AndroidVersion.level < 6) return;

        kioskMode.allowMultiWindowMode(allowMultiWindow);
    }

    private void applySVoice(RestrictionPolicy restrictionPolicy, boolean allow)
    {
        if (restrictionPolicy == null || AndroidVersion.level < 6) return;

        restrictionPolicy.allowSVoice(allow);
    }

    private void applySmartClipMode(RestrictionPolicy restrictionPolicy, boolean allow)
    {
        if (restrictionPolicy == null || AndroidVersion.level < 13) return;

        restrictionPolicy.allowSmartClipMode(allow);
    }

    private void applyStatusBarExpansion(RestrictionPolicy restrictionPolicy, boolean allow)
    {
        if (restrictionPolicy == null || AndroidVersion.level < 5) return;

        restrictionPolicy.allowStatusBarExpansion(allow);
    }

    private void applyTaskManager(KioskMode kioskMode, boolean allow)
    {
        if (AndroidVersion.level < 5) return;

        kioskMode.allowTaskManager(allow);
    }

    /**
     * Re-enables kiosk mode only when it is off or the configured launcher differs from the one
     * stored in prevSettings, so repeated runs with an unchanged launcher skip the enable, the
     * wait and the toast. The restrictions below are pushed on every run.
     */
    private void applyKioskSettings(KioskConfigurationService src, KioskConfigurationService.KioskSettings prevSettings)
    {
        EnterpriseDeviceManager edm = EnterpriseDeviceManager.getInstance(Relution.getInstance());
        if (edm == null) return;

        KioskMode kioskMode = edm.getKioskMode();
        RestrictionPolicy restrictionPolicy = edm.getRestrictionPolicy();

        // A null restrictionPolicy does not abort, because its helpers check for null themselves;
        // only a missing kiosk mode stops the whole apply.
        if (kioskMode == null) return;

        // Kiosk mode not enabled or launcher changed?
        if (!kioskMode.isKioskModeEnabled() ||
            !Objects.equals(src.getLauncherApp(), prevSettings.launcherApp))
        {
            // Enable kiosk mode with the configured launcher, if any.
            enableKiosk(kioskMode, src.getLauncherApp());
            // Recorded before the wait, so execute's finally block persists the new launcher even
            // if waitForKioskState throws its timeout.
            prevSettings.launcherApp = src.getLauncherApp();

            // Wait until kiosk mode is enabled.
            waitForKioskState(kioskMode, true);

            // Notify user.
            ToastHelper.show(ResourceIds.alarm_unauthorized_start);
        }

        // GUI
        applySystemBar      (kioskMode, !src.isSystemBarAllowed());
        // As on the system bar line, the allowed flag is negated because these bar helpers take a
        // hide flag; the task manager and multi-window helpers below take the allowed flag as is.
        applyStatusBar      (kioskMode, !src.isStatusBarAllowed());
        applyNavigationBar  (kioskMode, !src.isNavBarAllowed());
        applyTaskManager    (kioskMode, src.isTaskManagerAllowed());
        applyMultiWindowMode(kioskMode, src.isMultiWindowAllowed());

        // Samsung
        applyAirCommandMode (kioskMode, src.isAirCommandModeAllowed());
        applyAirViewMode    (kioskMode, src.isAirViewModeAllowed());
        applyEdgeScreen     (kioskMode, src.isEdgeScreenAllowed());

        applyHomeKeyState       (restrictionPolicy, src.isHomeKeyAllowed());
        applySmartClipMode      (restrictionPolicy, src.isSmartClipAllowed());
        applyStatusBarExpansion (restrictionPolicy, src.isStatusBarExpansionAllowed());
        applySVoice             (restrictionPolicy, src.isAllowSVoice());

        // Apply hardware key restrictions.
        applyHardwareKeys   (kioskMode, src.getDeniedHardwareKeys(), src.isTaskManagerAllowed());
        // Clearing notifications and wiping recent tasks are one-shot actions that run only when
        // their flag is true; a false flag leaves the device as it is.
        applyClearAllNotifications(kioskMode, src.isClearAllNotification());
        applyWipeRecentTasks(kioskMode, src.isWipeRecentTasks());
    }

    private void applyClearAllNotifications(KioskMode kioskMode, boolean clearAll)
    {
        if (AndroidVersion.level < 11 || !clearAll) return;

        kioskMode.clearAllNotifications();
    }

    /**
     * A null denyKeyArray means no configured keys are denied; only the app switch key is denied
     * when tasks are not allowed, and every other key in allKeyNames is allowed. Only
     * SecurityException is caught; anything else propagates.
     */
    private void applyHardwareKeys(KioskMode kioskMode, String[] denyKeyArray, boolean tasksAllowedOnAnyCase)
    {
        if (AndroidVersion.level < 5) return;

        try
        {
            // Set hardware keys.
            List denyKeys = toKeyCodes(denyKeyArray);
            // toKeyCodes returns a fresh mutable list for both, which the add and removeAll below
            // rely on.
            List allowKeys = toKeyCodes(HardwareKeyNames.allKeyNames());

            // Disallow tasks button in any case if task manager must be blocked.
            if (!tasksAllowedOnAnyCase)
            {
                denyKeys.add(KeyEvent.KEYCODE_APP_SWITCH);
            }

            // Deny some keys.
            if (!denyKeys.isEmpty())
            {
                kioskMode.allowHardwareKeys(denyKeys, false);
                // Removing the denied codes keeps the second call from re-allowing a key just
                // denied. Example: if the denied names map to codes A and B and the task manager
                // is blocked, denyKeys is [A, B, APP_SWITCH] and allowKeys becomes every code from
                // allKeyNames except those three.
                allowKeys.removeAll(denyKeys);
            }

            // Allow all other keys.
            if (!allowKeys.isEmpty())
            {
                kioskMode.allowHardwareKeys(allowKeys, true);
            }
        }
        catch (SecurityException e)
        {
            // The exception is logged and swallowed, so the caller goes on with the remaining
            // restrictions.
            Logger2.warn("Cannot modify hardware keys");
            Logger2.error(e);
        }
    }

    /**
     * Pushes permissive values for every restriction and shows the bars again before turning kiosk
     * mode off. A null deny list with tasks allowed makes applyHardwareKeys allow every known key
     * in a single call.
     */
    private void restoreDefaultKiosk()
    {
        EnterpriseDeviceManager edm = EnterpriseDeviceManager.getInstance(Relution.getInstance());
        if (edm == null) return;

        KioskMode kioskMode = edm.getKioskMode();
        RestrictionPolicy restrictionPolicy = edm.getRestrictionPolicy();

        if (kioskMode == null) return;

        // Disable all restrictions.

        // Samsung.
        applyHardwareKeys   (kioskMode, null, true);
        applySVoice         (restrictionPolicy, true);
        applyStatusBarExpansion(restrictionPolicy, true);
        applySmartClipMode  (restrictionPolicy, true);
        applyHomeKeyState   (restrictionPolicy, true);
        applyEdgeScreen     (kioskMode, true);
        applyAirViewMode    (kioskMode, true);
        applyAirCommandMode (kioskMode, true);

        applyMultiWindowMode(kioskMode, true);

        // GUI
        applyTaskManager    (kioskMode, true);
        applyNavigationBar  (kioskMode, false);
        applyStatusBar      (kioskMode, false);
        applySystemBar      (kioskMode, false);

        // Disable kiosk mode if enabled.
        if (kioskMode.isKioskModeEnabled())
        {
            kioskMode.disableKioskMode();
        }

        // Wait until kiosk mode is disabled, then dismiss the kiosk screen.
        waitForKioskState(kioskMode, false);
        // Reached only after the wait confirms the disabled state. Even when kiosk mode was
        // already off, the wait's first 250 ms poll and trailing 1.5 s pause still run, so this
        // path takes at least about 1.75 s.
        kioskLifecycle.dismiss();

        // Notify user.
        ToastHelper.show(ResourceIds.alarm_unauthorized_stop);
    }

    private void enableKiosk(KioskMode kioskMode, String launcherApp)
    {
        // A null or empty launcher uses the no-argument overload; only a named launcher resets the
        // kiosk screen first.
        if (TextUtils.isEmpty(launcherApp))
        {
            kioskMode.enableKioskMode();
        }
        else
        {
            kioskLifecycle.reset();
            kioskMode.enableKioskMode(launcherApp);
        }
    }

    private List toKeyCodes(String[] array)
    {
        // Returns a new mutable list even for null or empty input, because applyHardwareKeys may
        // add APP_SWITCH to it.
        if (array == null || array.length == 0) return new ArrayList(1);

        List keyCodes = new ArrayList(array.length);

        for (String name : array)
        {
            // Each name is converted on its own, so duplicate names yield duplicate codes.
            keyCodes.add(HardwareKeyNames.toKeyCode(name));
        }

        return keyCodes;
    }

    private void applyNavigationBar(KioskMode kioskMode, boolean hide)
    {
        if (AndroidVersion.level < 6) return;

        kioskMode.hideNavigationBar(hide);
    }

    private void applyStatusBar(KioskMode kioskMode, boolean hide)
    {
        if (AndroidVersion.level < 6) return;

        kioskMode.hideStatusBar(hide);
    }

    private void applySystemBar(KioskMode kioskMode, boolean hide)
    {
        if (AndroidVersion.level < 5) return;

        kioskMode.hideSystemBar(hide);
    }

    @SneakyThrows
    private void waitForKioskState(KioskMode kioskMode, boolean enabled)
    {
        Stopwatch stopwatch = new Stopwatch();

        stopwatch.start();

        // The state is first read after one 250 ms sleep, so even a state that is already reached
        // costs one poll.
        do
        {
            long millis = stopwatch.elapsedMillis();

            // Elapsed time is checked before each sleep, starting near 0 ms, so roughly 120 polls
            // of 250 ms fit before the 30,000 ms limit is passed.
            if (millis > 30 * 1000) // 30 seconds
            {
                // Notify alarm about the long wait.
                String stateText = Relution.getInstance().getString(enabled
                    ? ResourceIds.kiosk_enabling
                    : ResourceIds.kiosk_disabling);

                ToastHelper.showFormatted(ResourceIds.alarm_still_operation,
                    stateText,
                    stopwatch.formattedElapsed());

                // Debug info
                log(Log.WARN, "Kiosk mode enabled is still \"%s\" after %,d ms.", kioskMode.isKioskModeEnabled(), millis);

                // TimeoutException is a checked exception. @SneakyThrows lets it escape without a
                // throws clause, so it unwinds through applyKioskSettings or restoreDefaultKiosk
                // into execute, whose finally block still saves the settings.
                throw new TimeoutException("Timeout while waiting for kiosk mode to change its state.");
            }

            Thread.sleep(250);
        }
        while (kioskMode.isKioskModeEnabled() != enabled);

        // Wait an additional 1.5 seconds after the mode switch.
        Thread.sleep(1500);
    }

    @Override
    protected DownloadError execute()
    {
        // Retrieve last known kiosk settings from SharedPreferences to be able to detect kiosk configuration changes.
        String prevKioskSettingsJson = Relution.getPreferences()
            .getString("com.misalia.relution.model.policies.KioskPolicy.mKioskSettings", "{}");
        // The "{}" default makes a first run deserialize an empty object rather than a null one,
        // which applyKioskSettings would dereference.
        Gson gson = Relution.getInstance().getGson();
        KioskConfigurationService.KioskSettings prevKioskSettings = gson.fromJson(prevKioskSettingsJson,
            KioskConfigurationService.KioskSettings.class);

        try
        {
            // Both flags must hold to apply the kiosk; every other combination lifts it.
            if (enforceKiosk && kioskConfig.isEnableKioskMode())
            {
                applyKioskSettings(kioskConfig, prevKioskSettings);
            }
            else
            {
                restoreDefaultKiosk();
            }
        }
        finally
        {
            // Persist last known kiosk settings.
            String kioskSettingsJson = gson.toJson(prevKioskSettings);
            SharedPreferences.Editor settings = Relution.editPreferences();

            settings.putString("com.misalia.relution.model.policies.KioskPolicy.mKioskSettings", kioskSettingsJson);
            // commit writes synchronously on this worker thread, so the settings are stored before
            // the task reports its result.
            settings.commit();
        }

        // Reached only without an exception; a timeout propagates past the finally block instead
        // of returning an error value.
        return DownloadError.none();
    }
}
