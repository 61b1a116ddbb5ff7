/*
 * Base of app policy entries: Gson serializes the package name, display name and icon URL, while
 * the app version and the cached display name are transient, a modifier Gson skips by default.
 * equals and hashCode both use only the package name, so two entries for one package count as
 * equal and hash alike. toString renders the object as JSON with the application's Gson instance.
 */
package com.misalia.relution.model.entities.mdm;

import app.packages.PackageUtils;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.app.AppVersionModel;

import java.util.Objects;

public abstract class PolicedApp {

  @Expose @SerializedName("packageName") protected String mPackageName;
  @Expose @SerializedName("displayName") protected String mDisplayName;
  @Expose @SerializedName("iconUrl")     protected String mIconUrl;
  private transient AppVersionModel version;
  private transient String mCachedDisplayName;



  /**
   * Uses the package label unless it equals the package name, which means the package has no
   * label; for package a.b with label "Mail" and display name "Post", it returns "Mail", and with
   * label "a.b" it returns "Post". An empty display name always gives the label.
   */
  private String createDisplayName() {
    final String packageLabel = PackageUtils.getAppLabelForPackage(mPackageName);

    if (TextUtils.isEmpty(mDisplayName)) {
      return packageLabel;
    }

    // Prefer the given display name only if the package has no label of its own
    return Objects.equals(packageLabel, mPackageName) ? mDisplayName : packageLabel;
  }


  @Override
  public boolean equals(final Object that) {
    if (that == null) {
      return false;
    }

    if (that == this) {
      return true;
    }

    if (that instanceof PolicedApp) {
      final PolicedApp thatApp = (PolicedApp) that;
      return Objects.equals(mPackageName, thatApp.mPackageName);
    }

    return false;
  }


  public String getDisplayName() {
    // Computed on the first call and then kept, so later changes to mDisplayName or to the package
    // label do not show.
    if (mCachedDisplayName == null) {
      mCachedDisplayName = createDisplayName();
    }
    return mCachedDisplayName;
  }


  public String getIconUrl() {
    return mIconUrl;
  }


  public String getPackageName() {
    return mPackageName;
  }


  public AppVersionModel getVersion() {
    return version;
  }


  /**
   * Leaves every field null; RequiredApp's no-argument constructor relies on this.
   */
  PolicedApp() {
  }


  protected PolicedApp(String packageName, String displayName) {
    mPackageName = packageName;
    mDisplayName = displayName;
    mIconUrl = null;
  }


  @Override
  public int hashCode() {
    // Hashes only the package name, matching equals, so equal entries land in the same hash
    // bucket.
    return Objects.hash(mPackageName);
  }


  public void setVersion(final AppVersionModel appVersionModel) {
    version = appVersionModel;
  }


  @Override
  public String toString() {
    // Needs the Relution application instance to exist, because the Gson instance comes from it.
    return Relution.getInstance().getGson().toJson(this);
  }

}
