/*
 * Installs an APK through a package installer session, or removes a package, and reports the
 * outcome to an Action. awaitResult registers a receiver, matched by session id or request code,
 * that turns the installer's final status into a success or a 500 failure.
 */
package app.install;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Build;

import app.logging.Logger2;

import com.misalia.relution.model.actions.Action;
import com.misalia.relution.model.actions.ActionResult;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs and removes apps without asking the user, as the device owner may, and tells the action
 * the outcome that the package installer reports.
 */
public class PackageInstaller2 {

    /**
     * Separate actions keep install answers and removal answers apart.
     */
    static final String ACTION_INSTALL_RESULT = "com.misalia.relution.install.ACTION_SILENT_INSTALL_RESULT";
    static final String ACTION_UNINSTALL_RESULT = "com.misalia.relution.install.ACTION_UNINSTALL_RESULT";

    private final Context context;

    public PackageInstaller2(Context context) {
        this.context = context;
    }

    public void installPackage(File file, String packageName, String appName, String versionName, Action<?> action) {
        try {
            PackageInstaller installer = context.getPackageManager().getPackageInstaller();
            // Lets the package installer fail the session if the APK holds another package.
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            params.setAppPackageName(packageName);
            int sessionId = installer.createSession(params);
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                try (InputStream in = new FileInputStream(file); OutputStream out = session.openWrite(file.getName(), 0, file.length())) {
                    IOUtils.copy(in, out);
                    // fsync flushes the written bytes to the session before commit.
                    session.fsync(out);
                }
                // Registered before the commit, so an answer that comes right after it is not
                // missed.
                awaitResult(ACTION_INSTALL_RESULT, sessionId, action,
                        ActionResult.success("App %s (%s) installed in version %s (silent)", appName, packageName, versionName));
                Intent intent = new Intent(ACTION_INSTALL_RESULT).setPackage(context.getPackageName());
                // The session id as request code keeps one PendingIntent per session; it must be
                // mutable so the installer can add its status extras.
                PendingIntent result = PendingIntent.getBroadcast(context, sessionId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                session.commit(result.getIntentSender());
            } catch (IOException | RuntimeException e) {
                // Frees the uncommitted session, then rethrows so the outer catch reports the
                // failure.
                installer.abandonSession(sessionId);
                throw e;
            }
            Logger2.info("Silent install of %s handed to the package installer (session %d)", file, sessionId);
        } catch (IOException | RuntimeException e) {
            // Only failures before the hand-off land here; the outcome after commit comes through
            // the receiver.
            action.onResult(ActionResult.failure(500, e));
        }
    }

    public void uninstallSilently(String packageName, Action<?> action) {
        // A removal has no session, so the package name's hash code is both the request code and
        // the id the receiver matches.
        int requestCode = packageName.hashCode();
        awaitResult(ACTION_UNINSTALL_RESULT, requestCode, action,
                ActionResult.success("Silent uninstallation of %s completed.", packageName));
        uninstall(packageName, requestCode);
    }

    /**
     * There is no awaitResult here, so no one is told the outcome.
     */
    public void uninstall(String packageName) {
        uninstall(packageName, packageName.hashCode());
    }

    private void uninstall(String packageName, int requestCode) {
        Intent intent = new Intent(ACTION_UNINSTALL_RESULT).setPackage(context.getPackageName())
                .putExtra(PackageInstaller.EXTRA_SESSION_ID, requestCode);
        PendingIntent result = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        context.getPackageManager().getPackageInstaller().uninstall(packageName, result.getIntentSender());
        Logger2.info("Uninstall of %s handed to the package installer", packageName);
    }

    /** Reports the installer's answer for the session to the action, once. */
    private void awaitResult(String resultAction, int sessionId, Action<?> action, ActionResult success) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context received, Intent intent) {
                // Answers for other sessions share the action; they are skipped and the receiver
                // stays registered.
                if (intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -1) != sessionId) {
                    return;
                }
                int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                // Confirmation requests are not final; the receiver waits for the next status.
                if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                    return;
                }
                // Unregistering before reporting makes the report happen once.
                context.unregisterReceiver(this);
                if (status == PackageInstaller.STATUS_SUCCESS) {
                    action.onResult(success);
                } else {
                    action.onResult(ActionResult.failure(500, "The package installer failed (%d): %s",
                            status, intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)));
                }
            }
        };
        // From Android 13 the export flag is given; RECEIVER_NOT_EXPORTED takes broadcasts only
        // from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, new IntentFilter(resultAction), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(resultAction));
        }
    }
}
