package com.misalia.relution.model.policies;

import app.resources.ResourceIds;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.entities.mdm.CertificateModel;

/**
 * <p> Represents the certificate policy configuration. </p>
 *
 */
public class CertificateConfiguration extends PolicyConfiguration {

    @Expose
    @SerializedName("certificate")
    private CertificateModel certificate;

    /**
     * <p> Creates a certificate configuration. </p>
     */
    public CertificateConfiguration() {
        // Name resource for the certificate policy; getName() fills it with the certificate's
        // name.
        super(ResourceIds.certificate_policy_name);
    }

    /**
     * Returns an empty string when no certificate is set, so getName() never receives null.
     */
    String getCertificateName() {
        if (certificate != null) {
            return certificate.getName();
        }
        return "";
    }

    /**
     * <p> Returns the certificate associated with this configuration. May be {@code null}. </p>
     *
     * @return a certificate or {@code null}.
     */
    public CertificateModel getCertificate() {
        return certificate;
    }

    @Override
    public String getName() {
        return getName(getCertificateName());
    }

}
