/*
 * Describes a failed VPN policy as two sets of errors, one for profiles and one for certificates,
 * which Gson sends with the type VPN_INVALID. The constructor always passes that type up. Equality
 * and hash use only the two sets.
 */
package com.misalia.relution.model.entities.mdm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;
import java.util.Set;

/**
 * The VPN profiles that could not be created and the certificates that could not be installed.
 */
public class ViolationDetailsVpnPolicy extends ViolationDetails {

    @Expose
    @SerializedName("profiles")
    private final Set<ViolationDetailsError> profiles;

    @Expose
    @SerializedName("certificates")
    private final Set<ViolationDetailsError> certificates;

    public ViolationDetailsVpnPolicy(Set<ViolationDetailsError> profiles, Set<ViolationDetailsError> certificates) {
        super("VPN_INVALID");
        this.profiles = profiles;
        this.certificates = certificates;
    }

    @Override
    public boolean equals(Object object) {
        // A null argument also fails this check, so equals(null) returns false.
        if (!(object instanceof ViolationDetailsVpnPolicy)) {
            return false;
        }
        ViolationDetailsVpnPolicy other = (ViolationDetailsVpnPolicy) object;
        // Objects.equals treats two null sets as equal. The type is not compared because it is
        // always VPN_INVALID.
        return Objects.equals(profiles, other.profiles) && Objects.equals(certificates, other.certificates);
    }

    @Override
    public int hashCode() {
        return Objects.hash(profiles, certificates);
    }
}
