/*
 * Starts a fingerprint authentication with a crypto object and reports each recognised or rejected
 * finger to the callback. start cancels any running listen first, so at most one cancellation
 * signal is live, and stop cancels it. A success drops the signal, since that listen is over. The
 * credential holder and text view passed to the constructor are not kept.
 */
package helpers;

import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import auth.CredentialHolder;

/**
 * Listens for an enrolled finger on the device's fingerprint reader and tells the callback whether
 * it was recognised.
 */
public class FingerprintHelper extends FingerprintManagerCompat.AuthenticationCallback {

    public interface Callback {
        void onFingerprintAuthenticated();

        void onFingerprintFailed();
    }

    private final FingerprintManagerCompat manager;
    private final Callback callback;
    private CancellationSignal cancellation;

    public FingerprintHelper(FingerprintManagerCompat manager, CredentialHolder credentials, TextView view, Callback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /** Starts listening (again); does nothing while no finger is enrolled. */
    public void start(FingerprintManagerCompat.CryptoObject crypto) {
        // Cancelling first keeps a repeated start from leaving an earlier listen running.
        stop();
        if (!manager.hasEnrolledFingerprints()) {
            return;
        }
        cancellation = new CancellationSignal();
        manager.authenticate(crypto, 0, cancellation, this, null);
    }

    public void stop() {
        if (cancellation != null) {
            cancellation.cancel();
            cancellation = null;
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        // The listen has ended, so a later stop has nothing left to cancel.
        cancellation = null;
        callback.onFingerprintAuthenticated();
    }

    @Override
    public void onAuthenticationFailed() {
        // The signal is left in place here, so stop can still cancel the listen after a rejected
        // finger.
        callback.onFingerprintFailed();
    }
}
