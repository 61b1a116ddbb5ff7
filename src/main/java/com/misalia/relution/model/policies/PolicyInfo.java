/*
 * Identifies one version of a device policy by version UUID, version number, policy UUID and name,
 * stored as Gson-mapped fields. It is either filled from JSON through the empty constructor or
 * copied from a DevicePolicy.
 */
package com.misalia.relution.model.policies;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PolicyInfo
{
    @SerializedName("policyVersionUuid")
    @Expose
    private String policyVersionUuid;

    @SerializedName("version")
    @Expose
    private int version;

    @SerializedName("policyUuid")
    @Expose
    private String policyUuid;

    @SerializedName("name")
    @Expose
    private String name;

    public PolicyInfo()
    {
    }

    /**
     * Copies the four values when the object is built, so later changes to the DevicePolicy are
     * not reflected here.
     */
    public PolicyInfo(DevicePolicy devicePolicy)
    {
        this.policyVersionUuid = devicePolicy.getVersionUuid();
        this.version = devicePolicy.getVersion();
        this.policyUuid = devicePolicy.getUuid();
        this.name = devicePolicy.getName();
    }

    public String getPolicyUuid()
    {
        return this.policyUuid;
    }

    public String getPolicyVersionUuid()
    {
        return this.policyVersionUuid;
    }

    public int getVersion()
    {
        return this.version;
    }

    public String getName()
    {
        return this.name;
    }
}
