/*
 * Decides whether the stored violations need to go to the server and, if so, queues a task that
 * sends them. sendViolations checks enrollment, a four-hour throttle that force bypasses, and
 * connectivity. It then loads all violations, deletes those whose payload is not among the current
 * policies, and hashes the rest with SHA-1, sending only when that hash differs from the one in
 * shared preferences. HashSavingCallback persists a hash on success only while it still equals the
 * static lastHashCode.
 */
package app.device;

import android.content.SharedPreferences;

import app.kiosk.ViolationListSender;
import app.packages.Callbacks;

import app.util.Converters;
import app.util.KeyComparator;

import dao.ZoneDao;

import app.kiosk.ViolationSenderFactory;

import app.session.SessionHolder;

import app.alert.ExecutionHistory;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.Violation;
import com.misalia.relution.services.Scheduler;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;
import com.misalia.threading.TaskQueue;

import java.util.Objects;

import app.logging.Logger2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ViolationSender {
    /**
     * Hash of the most recently started send task, shared by all instances. Example: a task for h1
     * starts, then one for h2; when the h1 task succeeds its hash no longer matches, so only h2 is
     * saved.
     */
    private static String lastHashCode;

    private final ZoneDao violationStore;

    private final DeviceComplianceService violationSource;

    private final ViolationSenderFactory violationRepository;

    private final PendingRequestQueue sessionChecker;

    private final TaskQueue taskQueue;

    private final NetworkStatus networkMonitor;

    private final SessionHolder enrollmentChecker;

    /** Call back called after the task is done. */
    private static class HashSavingCallback implements Task3.Callback {
        /**
         * Hash of the list this callback's task sends; written to preferences only on success.
         */
        private final String hashCode;
        private final Task3.Callback callback;

        HashSavingCallback(final String hashCode, final Task3.Callback callback) {
            this.hashCode = hashCode;
            this.callback = callback;
        }

        /**
         * Saves the hash before notifying the caller, so the caller already sees the updated
         * preferences value.
         */
        public void handleSuccess(final Task3 task, final Void result) {
            saveHashCode(hashCode);
            final Task3.Callback c = callback;
            if (c != null) {
                c.onSuccess(task, result);
            }
        }

        /**
         * Forwards the failure without saving the hash, so the next sendViolations call finds the
         * old hash and sends again.
         */
        @Override
        public void onFailure(final Task3 task, final DownloadError error) {
            final Task3.Callback c = callback;
            if (c != null) {
                c.onFailure(task, error);
            }
        }

        @Override
        public void onSuccess(final Task3 task, final Object result) {
            // The cast requires the task's result to be null or a Void; any other object throws
            // ClassCastException here.
            handleSuccess(task, (Void) result);
        }

    } // HashSavingCallback

    /** Sends the current list of {@link Violation}s to the server. */
    public ViolationSender(
            ZoneDao violationStore,
            DeviceComplianceService violationSource,
            ViolationSenderFactory violationRepository,
            PendingRequestQueue sessionChecker,
            TaskQueue taskQueue,
            NetworkStatus networkMonitor,
            SessionHolder enrollmentChecker
    ) {
        this.violationStore = violationStore;
        this.violationSource = violationSource;
        this.violationRepository = violationRepository;
        this.sessionChecker = sessionChecker;
        this.taskQueue = taskQueue;
        this.networkMonitor = networkMonitor;
        this.enrollmentChecker = enrollmentChecker;
    }

    /**
     * Send all violations to the server.
     * @param force if true, send the violations even if this was done less than 4 hours ago
     * @param callback Call back called after the task is done.
     */
    public synchronized void sendViolations(boolean force, Task3.Callback callback) {
        Logger2.debug("sendViolationsToServer(%s, %s)", force, callback);

        if (!enrollmentChecker.getCurrentSession().isEnrolled()) {
            Logger2.debug("Session is not enrolled, cancel");
            Callbacks.notifyDone(callback);
            return;
        }
        // force only bypasses this four-hour throttle; enrollment and connectivity are still
        // required.
        if (ExecutionHistory.wasWithin("com.misalia.relution.services.History.TASK_SEND_VIOLATIONS", 4L, TimeUnit.HOURS) && !force) {
            Logger2.info("Violations sent less than 4 hours ago, no need to send.");
            Callbacks.notifyDone(callback);
            return;
        }
        if (!networkMonitor.isNetworkConnected()) {
            Logger2.info("Device is offline, cannot send violations.");
            sessionChecker.enqueue("VIOLATION_SENDER");
            Callbacks.notifyDone(callback);
            return;
        }

        final List<Violation> violations = violationStore.loadAll();

        // Pruning happens before hashing, so deleted violations neither reach the server nor
        // affect the compared hash.
        removeUnsentViolations(violationSource.getPolicies(), violations);

        // Sorts the list in place as a side effect, so the same sorted list is what
        // buildListSender receives below.
        final String hashCode = computeHash(violations);
        // Null when no hash was ever saved, which makes the first enrolled, online call always
        // send.
        final String lastHash = readStoredHash();

        // Only send data if it changed since it was last sent.
        if (lastHash != null && Objects.equals(hashCode, lastHash)) {
            Logger2.info("Violations with hash code %s already sent, no need to send.", hashCode);
            Callbacks.notifyDone(callback);
            return;
        }

        // remember the hash so it is saved once the task succeeded
        lastHashCode = hashCode;

        Scheduler.markViolationsStarted();
        // Wrapping the caller's callback makes the hash persist only after the task reports
        // success.
        ViolationListSender sender = violationRepository.buildListSender(violations, new HashSavingCallback(hashCode, callback));
        Logger2.info("Start ViolationSender task %s := %s", hashCode, violations);
        taskQueue.enqueue(sender);
    }

    /**
     * Removes each violation whose payload UUID is not in policies from both the database and the
     * list being sent; an empty policy set removes every violation.
     */
    private void removeUnsentViolations(final Set<String> policies, final List<Violation> violations) {
        // Delete violations whose payload is not in the given set.
        for (Iterator<Violation> iterator = violations.iterator(); iterator.hasNext();) {
            final Violation violation = iterator.next();
            final String policy = violation.getPayloadUuid();
            if (!policies.contains(policy)) {
                violationStore.delete(violation);
                iterator.remove();
            }
        }
    }

    private String readStoredHash() {
        return Relution.getPreferences().getString("com.misalia.relution.managers.ViolationManager.hashCode", null);
    }

    /**
     * Returns the hex SHA-1 of the sorted violations, or null if SHA-1 is unavailable; a null hash
     * never equals a stored one, so sending then proceeds. An empty list still yields a hash.
     */
    private String computeHash(List<Violation> violations) {
        final String hashCode;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // Sorting by payload UUID makes the hash independent of the order loadAll returns.
            Collections.sort(violations, new KeyComparator<>(Violation::getPayloadUuid));
            for (final Violation violation : violations) {
                updateDigest(digest, violation);
            }
            hashCode = Converters.toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        return hashCode;
    }

    private static void updateDigest(MessageDigest digest, final Violation violation) {
        if (violation == null) {
            return;
        }
        final String payloadUuid = violation.getPayloadUuid();
        final String violationType = violation.getViolationType();
        final String status = violation.getStatus();
        // The three fields are fed in sequence and each must be non-null, since getBytes is called
        // on it.
        digest.update(payloadUuid.getBytes());
        digest.update(violationType.getBytes());
        digest.update(status.getBytes());
    }

    /**
     * Stores the hash code if it is the hash of the most recently started task.
     * @param hashCode code to save
     */
    private static void saveHashCode(String hashCode) {
        // Ignores hashes of tasks superseded by a newer start, as described at lastHashCode.
        if ( Objects.equals(hashCode, lastHashCode)) {
            Logger2.debug("Save violation hash code %s", hashCode);
            SharedPreferences.Editor editor = Relution.getPreferencesEditor();
            editor.putString("com.misalia.relution.managers.ViolationManager.hashCode", hashCode);
            editor.apply();
        }
    }

}
