/*
 * Holds a hotspot policy's authentication, frequency band, passphrase and SSID as read-only
 * strings filled from JSON by Gson, and takes its display name from the hotspot name resource.
 */
package com.misalia.relution.model.policies;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.R;

public class HotspotConfiguration extends PolicyConfiguration
{

    /**
     * No setters exist, so these four fields are set only when Gson maps the matching JSON keys;
     * each stays null if its key is absent.
     */
    @Expose
    @SerializedName("authentication")
    private String mAuthentication;
    @Expose
    @SerializedName("frequencyBand")
    private String mFrequencyBand;
    @Expose
    @SerializedName("passphrase")
    private String mPassphrase;
    @Expose
    @SerializedName("ssid")
    private String mSsid;

    public HotspotConfiguration()
    {
        // The one-argument base constructor leaves the uuid at the placeholder until JSON supplies
        // one.
        super(R.string.policy_hotspot_name);

    }

    public String getAuthentication()
    {
        return mAuthentication;
    }

    public String getFrequencyBand()
    {
        return mFrequencyBand;
    }

    public String getPassphrase()
    {
        return mPassphrase;
    }

    public String getSsid()
    {
        return mSsid;
    }

}
