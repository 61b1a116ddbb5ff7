/*
 * Builds the device record that Gson turns into JSON: the constructor gathers telephony
 * identifiers, a device type based on screen size, the session credentials and fixed client
 * version values, and later calls add the location, the details and the installed packages. The
 * Expose flags make status, user, uuid, enrollment, name and ownership read-only from JSON, and
 * make details write-only. Call setDeviceDetails before addDeviceLocation if the details should
 * get the location too, because addDeviceLocation passes it on only to a non-null details object.
 * The identifier helpers return "-" for a missing service or value, and "<no permission>" when
 * access is denied or the platform is newer than Pie.
 */
package com.misalia.relution.model.entities.mdm;

import app.packages.PermissionRequester;

import app.device.LocationTracker;

import app.session.SessionHolder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.Relution;
import com.misalia.relution.model.security.DeviceCredentials;

import identity.IdentifierHelper;

import app.util.StringUtils;

import display.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceModel {
  private static final String DEVICE_TYPE_TABLET = "TABLET";
  private static final String DEVICE_TYPE_SMARTPHONE = "SMARTPHONE";

  /**
   * Holds the identifiers for one phone slot, pairing the IMEI and the MEID read with the same
   * slot index.
   */
  public static class SimSlot {
    @Expose @SerializedName("imei") private final String imei;
    @Expose @SerializedName("meid") private final String meid;

    SimSlot(final String imei, final String meid) {
      this.imei = imei;
      this.meid = meid;
    }
  }

  @Expose @SerializedName("imei")               private final String imei;
  @Expose @SerializedName("meid")               private final String meid;
  @Expose @SerializedName("msisdn")             private final String msisdn;
  @Expose @SerializedName("platform")           private final String platform = "ANDROID";
  @Expose @SerializedName("os")                 private final String os;
  @Expose(serialize=false) @SerializedName("status")        private final String status;
  @Expose @SerializedName("deviceType")         private final String deviceType;
  @Expose @SerializedName("pushToken")          private final String pushToken;
  @Expose(serialize=false) @SerializedName("user")          private final String userUuid;
  @Expose(serialize=false) @SerializedName("uuid")          private final String deviceUuid;
  @Expose(serialize=false) @SerializedName("enrollment")    private final String enrollmentUuid;
  @Expose @SerializedName("mdmClientVersionCode")    private int mdmClientVersionCode;
  @Expose @SerializedName("mdmClientVersionName")   private String mdmClientVersionName;
  @Expose @SerializedName("mdmClientInternalName")  private String mdmClientInternalName;
  /**
   * The constructor adds one entry per slot reported by getPhoneCount(), in slot order, and leaves
   * the list empty when there is no telephony service.
   */
  @Expose @SerializedName("simSlots")           private final List<SimSlot> simSlots = new ArrayList<>();
  /**
   * Starts from the Build values; setDeviceDetails replaces manufacturer and model with any
   * non-null value from the details.
   */
  @Expose @SerializedName("manufacturer")       private String manufacturer = Build.MANUFACTURER;
  @Expose @SerializedName("model")              private String model = Build.MODEL;
  @SuppressWarnings("unused") @Expose(serialize=false) @SerializedName("name") private String deviceName;
  @SuppressWarnings("unused") @Expose(serialize=false) @SerializedName("ownership") private String ownership;
  /**
   * Both coordinates stay 0.0 until addDeviceLocation runs with fine location permission granted.
   */
  @Expose @SerializedName("location_lat")
  private double locationLatitude;
  @Expose @SerializedName("location_lng")
  private double locationLongitude;

  @SuppressWarnings("unused")
  @Expose(deserialize=false) @SerializedName("details")
  private DeviceDetailsModel deviceDetails;

  @Expose @SerializedName("installedApps")
  private List<PackageModel> installedApps;


  private final Context context;
  private final LocationTracker locationManager;


  /**
   * The session holder must already hold credentials, because their getters are called without a
   * null check.
   */
  @SuppressLint("HardwareIds")
  public DeviceModel(
      final Context context,
      final String pushToken,
      final SessionHolder sessionHolder,
      final LocationTracker locationManager) {
    final DeviceCredentials credentials = sessionHolder.getCredentials();

    this.context = context;
    this.locationManager = locationManager;

    final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // Slot -1 asks for the device-wide identifier instead of the one for a single slot.
    imei = getImei(context, tm, -1);
    meid = getMeid(context, tm, -1);

    msisdn = getMsisdn(tm);

    if (tm != null) {
      for (int i = 0; i < tm.getPhoneCount(); i++) {
        final String slotImei = getImei(context, tm, i);
        final String slotMeid = getMeid(context, tm, i);
        simSlots.add(new SimSlot(slotImei, slotMeid));
      }
    }

    status = null;
    // Screen size group 3 or higher counts as a tablet; group 2, for example, gives SMARTPHONE.
    deviceType = DisplayUtils.getScreenSizeGroup() >= 3 ? DEVICE_TYPE_TABLET : DEVICE_TYPE_SMARTPHONE;
    this.pushToken = pushToken;
    userUuid = credentials.getUserUuid();
    deviceUuid = credentials.getDeviceUuid();
    enrollmentUuid = credentials.getEnrollmentUuid();
    mdmClientVersionCode = 300020804;
    mdmClientVersionName = "5.33-126-gb5ed8503a";
    mdmClientInternalName = "com.misalia.relution";
    os = android.os.Build.VERSION.RELEASE;
  }


  public static String getIdentifier() {
    return IdentifierHelper.identify(Relution.getInstance());
  }


  @SuppressLint({"HardwareIds", "MissingPermission"})
  private String getImei(final Context context, final TelephonyManager tm, final int slot) {
    if (tm == null) {
      return "-";
    }

    //
    // First check for default permissions
    //
    if (!PermissionRequester.isPermissionGranted(context, Manifest.permission.READ_PHONE_STATE)) {
      // Without READ_PHONE_STATE the IMEI cannot be read
      return "<no permission>";
    }


    //
    // Up to Pie the identifier is read directly; getImei() needs API level 26,
    // older versions use getDeviceId().
    //
    if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P) {
      // getImei(slot) is used only on API 26 or higher, so an older device with a real slot index
      // falls through to getDeviceId(slot).
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && slot != -1) {
        return StringUtils.defaultIfNull(tm.getImei(slot), "-");
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        return StringUtils.defaultIfNull(tm.getImei(), "-");
      } else if (slot != -1) {
        return StringUtils.defaultIfNull(tm.getDeviceId(slot), "-");
      } else {
        return StringUtils.defaultIfNull(tm.getDeviceId(), "-");
      }
    }

    //
    // Newer versions give no access to the identifier
    //

    return "<no permission>";
  }


  @SuppressLint({"HardwareIds", "MissingPermission"})
  private String getMeid(final Context context, final TelephonyManager tm, final int slot) {
    if (tm == null) {
      return "-";
    }

    //
    // First check for default permissions
    //
    if (!PermissionRequester.isPermissionGranted(context, Manifest.permission.READ_PHONE_STATE)) {
      // Without READ_PHONE_STATE the MEID cannot be read
      return "<no permission>";
    }


    //
    // Up to Pie the identifier is read directly; getMeid() needs API level 26,
    // older versions use getDeviceId().
    //
    if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && slot != -1) {
        return StringUtils.defaultIfNull(tm.getMeid(slot), "-");
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        return StringUtils.defaultIfNull(tm.getMeid(), "-");
      } else if (slot != -1) {
        return StringUtils.defaultIfNull(tm.getDeviceId(slot), "-");
      } else {
        return StringUtils.defaultIfNull(tm.getDeviceId(), "-");
      }
    }

    //
    // Newer versions give no access to the identifier
    //

    return "<no permission>";
  }

  @SuppressLint("HardwareIds")
  private String getMsisdn(final TelephonyManager tm) {
    if (tm == null) {
      return "—";
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED) {
      //noinspection MissingPermission
      return StringUtils.defaultIfNull(tm.getLine1Number(), "-");
    }

    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
      //noinspection MissingPermission
      return StringUtils.defaultIfNull(tm.getLine1Number(), "-");
    }

    return "<no permission>";
  }

  /**
   * Without fine location permission it returns at once and leaves the stored coordinates
   * unchanged.
   */
  public void addDeviceLocation() {
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      return;
    }

    final Location location = locationManager.getLastLocation();
    locationLatitude = location.getLatitude();
    locationLongitude = location.getLongitude();

    if (deviceDetails != null) {
      // The details get the location flagged as new only when the tracker is not tracking at the
      // moment.
      final boolean isNewLocation = !locationManager.isTracking();
      deviceDetails.addDeviceLocation(location, isNewLocation);
    }
  }


  public String getDeviceName() {
    return deviceName;
  }


  public String getDeviceUuid() {
    return deviceUuid;
  }


  public String getEnrollmentUuid() {
    return enrollmentUuid;
  }


  public String getOwnership() {
    // Returns "UNKNOWN" while no ownership value has been received.
    return ownership != null ? ownership : "UNKNOWN";
  }


  public String getPushToken() {
    return pushToken;
  }


  public String getStatus() {
    return status;
  }


  /**
   * deviceDetails must be non-null, since its values are read right away; a null value in the
   * details keeps the current manufacturer, name or model.
   */
  public void setDeviceDetails(final DeviceDetailsModel deviceDetails) {
    this.deviceDetails = deviceDetails;

    if (deviceDetails.getManufacturer() != null) {
      manufacturer = deviceDetails.getManufacturer();
    }

    if (deviceDetails.deviceName != null) {
      deviceName = deviceDetails.deviceName;
    }

    if (deviceDetails.model != null) {
      model = deviceDetails.model;
    }
  }

  public void setInstalledPackages(final List<PackageModel> installedApps) {
      // Keeps the given list by reference, so later changes to the caller's list also show up in
      // the serialized installedApps.
      this.installedApps = installedApps;
  }
}
