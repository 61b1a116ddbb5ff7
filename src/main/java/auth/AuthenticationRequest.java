package auth;

import app.auth.DeviceDetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.entities.AcceptLegalTerm;

import java.util.List;

/**
 * A login: the server, user name and password, sent as the JSON body of the login request, with
 * the device details and the legal terms the user accepted. It is kept (CredentialHolder) to sign
 * in again when the session expires.
 */
public class AuthenticationRequest {
    @Expose
    @SerializedName("serverUrl")
    private final String serverUrl;

    @Expose
    @SerializedName("username")
    private final String username;

    @Expose
    @SerializedName("password")
    private final String password;

    @Expose
    @SerializedName("rememberMe")
    private final boolean rememberMe;

    @Expose
    @SerializedName("deviceDetails")
    private DeviceDetails deviceDetails;

    @Expose
    @SerializedName("acceptedTerms")
    private List<AcceptLegalTerm> acceptedTerms;

    /** True while an automatic sign-in with these credentials is under way. */
    private transient boolean refreshing;

    public AuthenticationRequest(String serverUrl, String username, String password, boolean rememberMe) {
        this.serverUrl = serverUrl;
        this.username = username;
        this.password = password;
        this.rememberMe = rememberMe;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setDeviceDetails(DeviceDetails deviceDetails) {
        this.deviceDetails = deviceDetails;
    }

    public void setAcceptedTerms(List<AcceptLegalTerm> acceptedTerms) {
        this.acceptedTerms = acceptedTerms;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }
}
