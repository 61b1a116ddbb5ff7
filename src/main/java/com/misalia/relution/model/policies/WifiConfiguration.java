/*
 * Holds one Wi-Fi network policy as deserialized by Gson: SSID, security settings, EAP parameters,
 * certificates and an optional proxy. The nested Proxy turns its type string into proxy settings
 * in three forms: fields on a Knox WifiAdminProfile, an Android ProxyInfo, or a constructor
 * argument array with matching parameter types. A second constructor copies a configuration while
 * replacing its EAP and phase 2 methods.
 */
package com.misalia.relution.model.policies;

import res.R;

import app.util.StringUtils2;

import android.net.ProxyInfo;
import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.entities.mdm.CertificateModel;
import com.samsung.android.knox.net.wifi.WifiAdminProfile;

import java.util.Objects;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.List;

public class WifiConfiguration extends PolicyConfiguration
{
    /**
     * Proxy type strings as they appear in the serialized "type" field; the switches in Proxy
     * compare against these exact values.
     */
    public static final String PROXY_TYPE_NONE = "NONE";
    public static final String PROXY_TYPE_MANUAL = "STATIC";
    public static final String PROXY_TYPE_AUTO_CONFIG = "PAC";

    @Expose
    @SerializedName("ssid")
    private String ssid;

    /**
     * Set when the object is constructed, so it stays 40 when the serialized data has no
     * "priority" entry.
     */
    @Expose
    @SerializedName("priority")
    private int priority = 40;

    @Expose
    @SerializedName("hiddenNetwork")
    private boolean hidden;

    @Expose
    @SerializedName("encryptionType")
    private String encryptionType;

    @Expose
    @SerializedName("password")
    private String password;

    @Expose
    @SerializedName("eapMethod")
    private String eapMethod;

    @Expose
    @SerializedName("phase2Method")
    private String phase2Method;

    @Expose
    @SerializedName("caCertificate")
    private CertificateModel caCertificate;

    @Expose
    @SerializedName("userAuthKeyStore")
    private CertificateModel userAuthKeyStore;

    @Expose
    @SerializedName("identity")
    private String identity;

    @Expose
    @SerializedName("anonymousIdentity")
    private String anonymousIdentity;

    @Expose
    @SerializedName("identityPassword")
    private String identityPassword;

    @Expose
    @SerializedName("proxy")
    private Proxy proxy;

    /**
     * Each member is read only from serialized data; there are no setters.
     */
    public static class Proxy
    {
        @Expose
        @SerializedName("type")
        private String type;

        @Expose
        @SerializedName("host")
        private String host;

        @Expose
        @SerializedName("port")
        private int port;

        @Expose
        @SerializedName("pacUrl")
        private String pacUrl;

        /**
         * Starts as an empty list and is used for both the manual proxy bypass list and the joined
         * string in getProxyProperties.
         */
        @Expose
        @SerializedName("exclusionList")
        private final List<String> exclusionList = Collections.emptyList();

        /**
         * Writes proxy settings into the admin profile according to type: NONE sets state 0,
         * STATIC sets state 1 with host, port and bypass list, and PAC sets state 2 with the PAC
         * URL. A null or unrecognized type leaves the profile unchanged.
         */
        public void apply(WifiAdminProfile admin)
        {
            if (type == null)
            {
                return;
            }

            switch (type)
            {
                case PROXY_TYPE_NONE:
                    admin.proxyState = 0;
                    break;
                case PROXY_TYPE_MANUAL:
                    admin.proxyState = 1;
                    admin.proxyHostname = host;
                    admin.proxyPort = port;
                    admin.proxyBypassList = exclusionList;
                    break;
                case PROXY_TYPE_AUTO_CONFIG:
                    admin.proxyState = 2;
                    admin.proxyPacUrl = pacUrl;
                    break;
                default:
                    break;
            }
        }

        public List<String> getExclusionList()
        {
            return exclusionList;
        }

        public String getHost()
        {
            return host;
        }

        public String getPacUrl()
        {
            return pacUrl;
        }

        public int getPort()
        {
            return port;
        }

        /**
         * Returns null for NONE, null type and unrecognized types, so callers must treat null as
         * no proxy. STATIC builds a direct proxy from host, port and the exclusion list; PAC
         * parses pacUrl into a Uri.
         */
        public ProxyInfo getProxyInfo()
        {
            if (type == null)
            {
                return null;
            }

            switch (type)
            {
                case PROXY_TYPE_NONE:
                    return null;
                case PROXY_TYPE_MANUAL:
                    return ProxyInfo.buildDirectProxy(host, port, exclusionList);
                case PROXY_TYPE_AUTO_CONFIG:
                    return ProxyInfo.buildPacProxy(Uri.parse(pacUrl));
                default:
                    return null;
            }
        }

        /**
         * @return android.net.ProxyProperties constructor parametres
         */

        public Object[] getProxyProperties()
        {
            // The order must match getProxyPropertiesParamsType: host, port, then the exclusion
            // list joined by StringUtils2.join with a comma separator.
            return new Object[]
            {
                host, port, StringUtils2.join(exclusionList, ",")
            };
        }

        /**
         * Parameter types listed position by position for the values returned by
         * getProxyProperties, with port as primitive int.
         */
        public Class<?>[] getProxyPropertiesParamsType()
        {
            return new Class<?>[]
            {
                String.class, int.class, String.class
            };
        }

        public String getType()
        {
            return type;
        }
    }

    /**
     * Retained only in source and declares no members, so it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProxyType
    {
    }

    /**
     * Passes the display-name resource to the base class; the field values are filled in later
     * from serialized data.
     */
    public WifiConfiguration()
    {
        super(R.string.wifi_configuration);
    }

    public String getAnonymousIdentity()
    {
        return anonymousIdentity;
    }

    public CertificateModel getCaCertificate()
    {
        return caCertificate;
    }

    public String getEapMethod()
    {
        return eapMethod;
    }

    public String getEncryptionType()
    {
        return encryptionType;
    }

    public String getIdentity()
    {
        return identity;
    }

    public String getIdentityPassword()
    {
        return identityPassword;
    }

    public String getPassword()
    {
        return password;
    }

    public String getPhase2Method()
    {
        return phase2Method;
    }

    public int getPriority()
    {
        return priority;
    }

    public Proxy getProxy()
    {
        return proxy;
    }

    public String getSsid()
    {
        return ssid;
    }

    public CertificateModel getUserAuthKeyStore()
    {
        return userAuthKeyStore;
    }

    /**
     * Only the SSID and the enabled flag feed the hash, so two configurations that differ only in
     * security or proxy settings hash the same.
     */
    @Override
    public int hashCode()
    {
        return Objects.hash(ssid, getEnabled());
    }

    public boolean isHidden()
    {
        return hidden;
    }

    /**
     * Copies the network and credential fields from source but takes the EAP and phase 2 methods
     * from the arguments. The proxy is not copied, so the new object's proxy is null and getProxy
     * returns null.
     */
    public WifiConfiguration(WifiConfiguration source, String eapMethod, String phase2Method)
    {
        super(R.string.wifi_configuration);

        this.ssid = source.ssid;
        this.priority = source.priority;
        this.hidden = source.hidden;
        this.encryptionType = source.encryptionType;
        this.password = source.password;
        this.eapMethod = eapMethod;
        this.phase2Method = phase2Method;
        this.caCertificate = source.caCertificate;
        this.userAuthKeyStore = source.userAuthKeyStore;
        this.identity = source.identity;
        this.anonymousIdentity = source.anonymousIdentity;
        this.identityPassword = source.identityPassword;
    }
}
