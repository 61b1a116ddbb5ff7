package com.misalia.relution.model.policies.results;

/**
 * Where the installation of a policy's certificate stands: 0 pending, 1 installed, -1 the
 * download failed, -2 the installation failed; with the error of the last failure.
 */
public class CertificatePolicyState {

    private volatile int status;
    private volatile Throwable error;

    public int getStatus() {
        return status;
    }

    public Throwable getError() {
        return error;
    }

    public void setStatus(int status) {
        this.status = status;
        if (status >= 0) {
            this.error = null;
        }
    }

    public void setFailure(int status, Throwable error) {
        this.status = status;
        this.error = error;
    }
}
