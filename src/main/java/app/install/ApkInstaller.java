package app.install;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;

import com.misalia.net.Progress;
import com.misalia.relution.Relution;
import com.misalia.relution.core.events.AppEvent;
import com.misalia.relution.model.entities.app.AppVersionModel;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import app.events.AppStatusEvent;
import app.logging.Logger2;

/**
 * Hands downloaded APK files to Android's package installer, one at a time (the next one once the
 * package of the current one is there, or its install failed), and tells the screens about the
 * install state of store versions (as AppStatusEvents on the event bus).
 */
public final class ApkInstaller {

    /**
     * The broadcast that the package installer sends with the result of a session.
     */
    public static final String ACTION_INSTALL_RESULT = "com.misalia.relution.install.ACTION_INSTALL_RESULT";

    /**
     * The versions being installed, by package name, until the package shows up.
     */
    private static final Map<String, AppVersionModel> installing = new HashMap<>();

    /**
     * The files waiting for the package installer, and the package being installed (null for none).
     */
    private static final Deque<Pending> pending = new ArrayDeque<>();
    private static String current;

    private static final class Pending {
        final File file;
        final String packageName;

        Pending(File file, String packageName) {
            this.file = file;
            this.packageName = packageName;
        }
    }

    private ApkInstaller() {
    }

    private static void post(int type, AppVersionModel version, Progress progress) {
        AppStatusEvent event = new AppStatusEvent(type, version, progress);
        version.setLastEvent(type == AppEvent.IDLE ? null : event);
        EventBus.getDefault().post(event);
    }

    /**
     * Download progress of a version; null progress means the download is pending.
     */
    public static void reportInstallProgress(AppVersionModel version, Progress progress) {
        post(AppEvent.DOWNLOADING, version, progress);
    }

    /**
     * Installs the downloaded file of a store version.
     */
    public static void install(File file, AppVersionModel version) throws IOException {
        synchronized (installing) {
            installing.put(version.getPackageName(), version);
        }
        post(AppEvent.INSTALLING, version, null);
        enqueue(file, version.getPackageName());
    }

    /**
     * Installs a downloaded file; the package info, when known, names the package.
     */
    public static void install(File file, PackageInfo packageInfo) {
        enqueue(file, packageInfo != null ? packageInfo.packageName : null);
    }

    private static void enqueue(File file, String packageName) {
        if (packageName == null) {
            PackageInfo info = Relution.getInstance().getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
            packageName = info != null ? info.packageName : null;
        }
        synchronized (pending) {
            pending.add(new Pending(file, packageName));
        }
        resumeInstall();
    }

    /**
     * Starts the next waiting install unless one is running.
     */
    public static void resumeInstall() {
        installNext(true);
    }

    /**
     * Starts the next waiting install, if any.
     */
    public static void installNext() {
        installNext(false);
    }

    private static void installNext(boolean onlyIfIdle) {
        Pending next;
        synchronized (pending) {
            if (onlyIfIdle && current != null) {
                return;
            }
            next = pending.poll();
            current = next == null ? null : next.packageName != null ? next.packageName : next.file.getName();
        }
        if (next == null) {
            return;
        }
        try {
            commit(next.file, next.packageName);
        } catch (IOException e) {
            reportError(e);
        }
    }

    /**
     * The running install failed: it is given up and the next one starts.
     */
    public static void reportError(Throwable error) {
        Logger2.error(error, "Install of %s failed", current);
        String failed;
        synchronized (pending) {
            failed = current;
            current = null;
        }
        AppVersionModel version;
        synchronized (installing) {
            version = failed != null ? installing.remove(failed) : null;
        }
        if (version != null) {
            post(AppEvent.IDLE, version, null);
        }
        installNext();
    }

    private static int commit(File file, String packageName) throws IOException {
        Context context = Relution.getInstance();
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        if (packageName != null) {
            params.setAppPackageName(packageName);
        }
        int sessionId = installer.createSession(params);
        try (PackageInstaller.Session session = installer.openSession(sessionId)) {
            try (InputStream in = new FileInputStream(file); OutputStream out = session.openWrite(file.getName(), 0, file.length())) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                session.fsync(out);
            }
            Intent intent = new Intent(context, ResultReceiver.class).setAction(ACTION_INSTALL_RESULT);
            PendingIntent result = PendingIntent.getBroadcast(context, sessionId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            session.commit(result.getIntentSender());
        }
        Logger2.info("Install of %s handed to the package installer (session %d)", file, sessionId);
        return sessionId;
    }

    /**
     * The download or install of a store version failed: it is no longer being installed.
     */
    public static void reportInstallFailed(AppVersionModel version) {
        synchronized (installing) {
            installing.remove(version.getPackageName());
        }
        post(AppEvent.IDLE, version, null);
    }

    /**
     * A package was installed: a store version waiting for it is installed now.
     */
    public static void onPackageAdded(String packageName) {
        EventBus.getDefault().post(new events.PackageEvent(packageName));
        AppVersionModel version;
        synchronized (installing) {
            version = installing.remove(packageName);
        }
        if (version != null) {
            version.refresh();
            post(AppEvent.IDLE, version, null);
        }
        synchronized (pending) {
            if (!packageName.equals(current)) {
                return;
            }
            current = null;
        }
        installNext();
    }

    public static void onPackageReplaced(String packageName) {
        onPackageAdded(packageName);
    }

    /**
     * Forgets the pending installs.
     */
    public static void reset() {
        synchronized (installing) {
            installing.clear();
        }
        synchronized (pending) {
            pending.clear();
            current = null;
        }
    }

    /** Notes an action that has been stored, in the app's log. */
    public static void handleSavedAction(Object action) {
        Logger2.debug("Saved %s", action);
    }

    /** Notes the push token of this device, in the app's log. */
    public static void registerPushToken(String token) {
        Logger2.info("Push token of this device: %s", token);
    }

    /** Notes the server's uuid of this device, in the app's log. */
    public static void registerUuid(String uuid) {
        Logger2.info("Device uuid: %s", uuid);
    }

    public static void onLicenseDenied() {
        Logger2.warn("Installs need the enterprise licence, which has been denied");
    }

    public static void onLicenseAcquired() {
        Logger2.info("Installs may use the enterprise licence");
    }

    /**
     * Receives the package installer's answer to a session: asks the user to confirm when the
     * installer wants that, and tells about a failed install.
     */
    public static class ResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
            String packageName = intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME);
            if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                if (confirm != null) {
                    context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            } else if (status != PackageInstaller.STATUS_SUCCESS) {
                Logger2.warn("Install of %s failed: %s", packageName,
                        intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
                reportError(new IOException("Package installer status " + status));
            }
        }
    }

    // ---- policy state, for the screens that show policies

    /** Tells the screens that the policy with this configuration uuid has been enabled. */
    public static void onEnabled(String policyUuid) {
        EventBus.getDefault().post(new events.PolicyEvent(policyUuid));
    }

    /** Tells the screens that the policy with this configuration uuid has been disabled. */
    public static void onDisabled(String policyUuid) {
        EventBus.getDefault().post(new events.PolicyEvent(policyUuid));
    }

    /** Tells the screens that a run of the policy with this configuration uuid has ended. */
    public static void onCompleted(String policyUuid) {
        EventBus.getDefault().post(new events.PolicyEvent(policyUuid));
    }

    /** Tells the screens that the violation of the policy with this configuration uuid changed. */
    public static void checkConfiguration(String policyUuid) {
        EventBus.getDefault().post(new events.PolicyEvent(policyUuid));
    }

    /** Tells the screens that the device's compliance state changed. */
    public static void update(Object change) {
        EventBus.getDefault().postSticky(new app.events.ComplianceEvent(2));
    }

    /**
     * Shows a progress message on the screen that waits on a long step (MigrationService: session,
     * completed, failed), as an app.event.StatusUpdateEvent on the event bus.
     */
    public static void showStatus(int messageRes) {
        EventBus.getDefault().post(new app.event.StatusUpdateEvent(messageRes));
    }

    /** Shows the step that sign-in is waiting on (LoginManager), as showStatus does. */
    public static void showProgress(int messageRes) {
        showStatus(messageRes);
    }

    /** Tells the screens that sign-in completed with this session. */
    public static void onSessionCompleted(com.misalia.relution.model.security.DeviceCredentials session) {
        EventBus.getDefault().post(new app.events.SessionEvent(app.events.SessionEvent.COMPLETED, session));
    }

    /** Tells the screens that the session could not be signed in again. */
    public static void handleSessionExpired() {
        EventBus.getDefault().post(new app.events.SessionEvent(app.events.SessionEvent.EXPIRED, null));
    }

    // ---- package and power events (ApplicationInstallationReceiver, BatteryPowerReceiver)

    /**
     * A package was removed: a store version being installed for it reads its state again (an
     * update that replaces the package removes it first).
     */
    public static void onPackageRemoved(String packageName) {
        EventBus.getDefault().post(new events.PackageEvent(packageName));
        AppVersionModel version;
        synchronized (installing) {
            version = installing.get(packageName);
        }
        if (version != null) {
            version.refresh();
        }
    }

    /**
     * The charger was connected: the screens that depend on charging look again (the kiosk keeps
     * the screen on while the device charges).
     */
    public static void onPowerConnected() {
        postScreenState();
    }

    public static void onPowerDisconnected() {
        postScreenState();
    }

    private static void postScreenState() {
        android.os.PowerManager power = (android.os.PowerManager) Relution.getInstance().getSystemService(Context.POWER_SERVICE);
        EventBus.getDefault().post(new app.events.ScreenStateEvent(power == null || power.isInteractive()));
    }
}
