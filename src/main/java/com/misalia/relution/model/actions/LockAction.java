/*
 * Locks the device and confirms the lock. execute starts a background task and returns a running
 * result immediately. The task calls lockNow on the device policy manager, then polls every 100 ms
 * for up to about 2 seconds until the keyguard is active or the screen is no longer interactive.
 * onPostExecute delivers success or failure back to the action on the main thread. A success warns
 * when no passcode is set.
 */
package com.misalia.relution.model.actions;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

import app.logging.Logger2;
import com.misalia.relution.model.security.PasscodeChecker;
import app.util.Stopwatch;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.ActionModel;

import java.util.concurrent.TimeoutException;

public class LockAction extends Action<Action.Empty>
{
    public static final String RESULT_LOCKED = "Device has been locked.";
    private static final String RESULT_LOCKED_NO_PASSCODE = "Device has been locked (warning: no passcode set).";
    private static final String ERROR_LOCK_FAILED = "Failed to lock the device (%s).";
    private final Context context;

    public LockAction(Context context, ActionModel model, ActionCallback callback)
    {
        super(model, new Empty(), callback);
        this.context = context;
    }

    /**
     * The failure is reported as a 500 with the exception message filled into the text.
     */
    private void onLockFailure(Throwable result)
    {
        onResult(ActionResult.failure(500, "Failed to lock the device (%s).", result.getMessage()));
    }

    private void onLockSuccess()
    {
        String message = !PasscodeChecker.isPasscodeSet(this.context) ? "Device has been locked (warning: no passcode set)." : "Device has been locked.";
        onResult(ActionResult.success(message));
    }

    @Override
    protected ActionResult execute(Empty args)
    {
        Lock lock = new Lock(this);
        lock.execute();

        return ActionResult.running("Locking device…");
    }

    /**
     * A static nested class holds an explicit reference to the action rather than an implicit
     * outer-class reference.
     */
    private static class Lock extends AsyncTask<Void, Void, Boolean>
    {
        private final LockAction mAction;
        private Throwable mError;
        private static final long TIMEOUT = 2000L;
        private static final long DELAY_POLL_MS = 100L;

        Lock(LockAction lockAction)
        {
            this.mAction = lockAction;
        }

        /**
         * The device counts as locked if the keyguard restricts input or, failing that, if the
         * screen is not interactive.
         */
        private boolean isLocked(KeyguardManager keyguard, PowerManager power)
        {
            if(keyguard.inKeyguardRestrictedInputMode()) {
                return true;
            }

            return !power.isInteractive();
        }

        /**
         * Sleeps before each check, so the first check happens about 100 ms after lockNow. The
         * loop allows roughly 20 checks; for example, if the device becomes locked at 350 ms, the
         * fourth check returns. Otherwise it logs the elapsed time and throws a TimeoutException.
         */
        private void waitForLock() throws InterruptedException, TimeoutException
        {
            Context context = Relution.getContext();
            KeyguardManager keyguard = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
            PowerManager power = (PowerManager)context.getSystemService(Context.POWER_SERVICE);

            Stopwatch sw = new Stopwatch();
            sw.start();

            long elapsed;
            while((elapsed = sw.elapsedMillis()) <= 2000L)
            {
                Thread.sleep(DELAY_POLL_MS);

                if(isLocked(keyguard, power)) {
                    return;
                }
            }

            Logger2.warn("Device is still unlocked after %,d ms.", elapsed);

            throw new TimeoutException("Timeout while waiting for device to be locked.");
        }

        /**
         * Runs on a background thread. The three caught exceptions are stored in mError for
         * onPostExecute; the action receives success only when the lock is confirmed.
         */
        @Override
        protected Boolean doInBackground(Void... params)
        {
            try {
                Relution.getDevicePolicyManager().lockNow();

                waitForLock();
                return true;
            }
            catch(SecurityException e) {
                Logger2.warn("Failed to lock device, security exception");
                mError = e;
            }
            catch(InterruptedException e) {
                Logger2.warn("Failed to lock device, interrupted");
                mError = e;
            }
            catch(TimeoutException e) {
                mError = e;
            }

            return false;
        }

        /**
         * Runs on the main thread after doInBackground, which passes the confirmation flag and
         * leaves any error in mError.
         */
        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);

            if(result) {
                this.mAction.onLockSuccess();
            } else {
                this.mAction.onLockFailure(this.mError);
            }
        }
    }
}
