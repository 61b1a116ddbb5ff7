/*
 * A policy entry for an app that must be present, adding a serialized app UUID and auto-deploy
 * flag to PolicedApp. Its only constructor sets nothing, so its values come from outside this
 * class.
 */
package com.misalia.relution.model.entities.mdm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class RequiredApp extends PolicedApp {

  @Expose @SerializedName("appUuid")      protected String mAppUuid;
  @Expose @SerializedName("autoDeploy")   protected boolean mIsAutoDeploy;


  RequiredApp() {
  }


  @Override
  public boolean equals(final Object that) {
    if (that == null) {
      return false;
    }

    if (that == this) {
      return true;
    }

    if (that instanceof RequiredApp) {
      final PolicedApp thatApp = (RequiredApp) that;
      return Objects.equals(mPackageName, thatApp.mPackageName);
    }

    return false;
  }


  public String getAppUuid() {
    return mAppUuid;
  }


  public boolean isAutoDeploy() {
    return mIsAutoDeploy;
  }

}
