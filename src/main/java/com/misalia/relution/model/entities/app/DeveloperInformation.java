/*
 * A record Gson fills from the keys named in each SerializedName; @Expose marks every field for a
 * Gson set to require it. A key missing from the response leaves its getter returning null, and no
 * method here sets or combines the fields.
 */
package com.misalia.relution.model.entities.app;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Who made an app version, and how to reach them.
 */
public class DeveloperInformation {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("company")
    private String company;

    @Expose
    @SerializedName("street")
    private String street;

    @Expose
    @SerializedName("zipCode")
    private String zipCode;

    @Expose
    @SerializedName("city")
    private String city;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("web")
    private String web;

    public String getName() {
        return name;
    }

    public String getCompany() {
        return company;
    }

    public String getStreet() {
        return street;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCity() {
        return city;
    }

    public String getEmail() {
        return email;
    }

    public String getWeb() {
        return web;
    }
}
