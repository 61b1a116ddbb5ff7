/*
 * Runs as a Task3 in one of two ways. When uninstall is set, it deletes every keystore entry whose
 * alias equals the certificate's name. Otherwise it asks the certificate loader for the file,
 * blocks on a one-count latch until a listener callback arrives, and then hands the bytes to Knox.
 * The shared state goes to 0 while pending, to 1 on success, or to -1 or -2 together with the
 * error. That same state is the payload of every DownloadError this task returns.
 */
package com.misalia.relution.model.policies.tasks;

import app.device.CertificateLoader;
import app.logging.Logger2;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.CertificateModel;
import com.misalia.relution.model.policies.results.CertificatePolicyState;
import com.misalia.threading.DownloadError;
import com.misalia.threading.Task3;
import com.samsung.android.knox.keystore.CertificateInfo;
import com.samsung.android.knox.keystore.CertificateProvisioning;

import java.util.concurrent.CountDownLatch;

/**
 * Installs a policy's certificate into a Knox keystore, after loading its file, or removes it
 * from there. The state it is given records the outcome, and is the task's result.
 */
public class CertificatePolicyTask extends Task3 implements CertificateLoader.CertificateListener {

    private final CertificateProvisioning certificateProvisioning;
    private final CertificatePolicyState state;
    private final CertificateModel certificate;
    private final int keystore;
    /**
     * Counted down by the first listener callback; execute waits on it without a timeout.
     */
    private final CountDownLatch loaded = new CountDownLatch(1);
    /**
     * Chooses removal instead of installation, and it must be set before execute runs.
     */
    private boolean uninstall;
    /**
     * execute treats null data as a load failure, even when it arrives through
     * onCertificateLoaded.
     */
    private byte[] certificateData;
    private Throwable loadError;

    /** Set by the object graph. */
    CertificateLoader certificateLoader;

    public CertificatePolicyTask(CertificateProvisioning certificateProvisioning, CertificatePolicyState state,
            CertificateModel certificate, int keystore, Callback callback) {
        super(callback);
        this.certificateProvisioning = certificateProvisioning;
        this.state = state;
        this.certificate = certificate;
        this.keystore = keystore;
        Relution.getInstance().getAppComponent().inject(this);
    }

    /**
     * Sets the loader directly, in place of the injection that the constructor requests from the
     * app component.
     */
    public static void injectCertificateLoader(CertificatePolicyTask task, CertificateLoader certificateLoader) {
        task.certificateLoader = certificateLoader;
    }

    public void setUninstall(boolean uninstall) {
        this.uninstall = uninstall;
    }

    @Override
    public void onCertificateLoaded(CertificateModel certificate, byte[] data) {
        certificateData = data;
        loaded.countDown();
    }

    @Override
    public void onCertificateUnavailable(CertificateModel certificate, Throwable error) {
        loadError = error;
        loaded.countDown();
    }

    private DownloadError remove() {
        // Deletes every entry with a matching alias, so duplicates stored under the same name are
        // all removed. The state returns to 0 whether or not anything matched.
        for (CertificateInfo info : certificateProvisioning.getCertificatesFromKeystore(keystore)) {
            if (certificate.getName().equals(info.getAlias())) {
                certificateProvisioning.deleteCertificateFromKeystore(info, keystore);
            }
        }
        state.setStatus(0);
        return DownloadError.success(state);
    }

    @Override
    protected DownloadError execute() throws InterruptedException {
        if (uninstall) {
            return remove();
        }
        // Setting the status to pending also clears the error of an earlier failure, because
        // setStatus drops the error for any status of 0 or more.
        state.setStatus(0);
        certificateLoader.loadCertificate(certificate, this);
        loaded.await();
        if (certificateData == null) {
            Logger2.warn("Certificate %s could not be loaded: %s", certificate, loadError);
            state.setFailure(-1, loadError);
            return DownloadError.failure(state, loadError);
        }
        // When Knox returns false, the task creates an IllegalStateException, records it with
        // status -2, and returns it as the failure.
        if (!certificateProvisioning.installCertificateToKeystore(certificate.getType(), certificateData,
                certificate.getName(), certificate.getPassword(), keystore)) {
            IllegalStateException error = new IllegalStateException("Knox refused certificate " + certificate);
            state.setFailure(-2, error);
            return DownloadError.failure(state, error);
        }
        state.setStatus(1);
        return DownloadError.success(state);
    }

    @Override
    public String toString() {
        return "CertificatePolicyTask{" + certificate + ", uninstall = " + uninstall + "}";
    }
}
