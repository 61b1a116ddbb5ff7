/*
 * Holds a certificate as described by the server: its name, type, password and the file asset to
 * fetch. It plugs into FileCache with its uuid as the cache key, the file link as the source URL
 * and the modification date as the cache code.
 */
package com.misalia.relution.model.entities.mdm;

import app.action.FileCache;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.model.entities.ApiObject;
import com.misalia.relution.model.entities.app.Asset;

public class CertificateModel extends ApiObject implements FileCache.Cacheable {

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("password")
    private String password;
    @Expose
    @SerializedName("file")
    private Asset file;
    @Expose
    @SerializedName("creationDate")
    private volatile long creationDate;
    @Expose
    @SerializedName("modificationDate")
    private volatile long modificationDate;

    /**
     * There is no public constructor, so instances are made by reflection, as Gson does.
     */
    private CertificateModel() {}

    @Override
    public long getCacheCode()
    {
        // A new modification date gives a new cache code for the same key.
        return modificationDate;
    }

    @Override
    public String getCacheKey()
    {
        return getUuid();
    }

    public long getCreationDate()
    {
        return creationDate;
    }

    public Asset getFile()
    {
        return file;
    }

    public long getLength()
    {
        // Reads the field once so the null check and the call use the same reference; -1 signals
        // that there is no file.
        final Asset file = this.file;
        if (file == null)
        {
            return -1;
        }

        return file.getLength();
    }

    public long getModificationDate()
    {
        return modificationDate;
    }

    public String getName()
    {
        return name;
    }

    public String getPassword()
    {
        return password;
    }

    @Override
    public String getSourceUrl()
    {
        final Asset file = this.file;
        if (file == null)
        {
            return null;
        }

        return file.getLink();
    }

    public String getType()
    {
        return type;
    }

    public boolean isAvailable()
    {
        final Asset file = this.file;
        // Needs both a file asset and a non-empty link.
        return file != null && !TextUtils.isEmpty(file.getLink());
    }

    @Override
    public String toString()
    {
        return name;
    }
}
