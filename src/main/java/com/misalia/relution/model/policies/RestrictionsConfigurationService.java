/*
 * Checks and enforces a device restrictions policy held in a RestrictionsConfiguration. It works
 * out which requested restrictions the running platform level can honour, reports each setting as
 * a policy property, turns missing encryption into a compliance violation, and starts enforcement.
 * The isDeny...Supported thresholds compare AndroidVersion.level or Build.VERSION.SDK_INT with
 * fixed numbers, and both createUnsupportedRestrictions and addProperties read them, so changing
 * one threshold changes both the compatibility level and the shown properties. doEnforce ensures
 * device admin is active first, then a sufficient password, and only then starts encryption and
 * apply; doEnable and doDisable only queue a ConfigurationTask.
 */
package com.misalia.relution.model.policies;

import app.util.StringUtils2;

import database.AppDatabase;

import app.device.KioskPolicyManager;

import app.action.Identifiable;

import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.kiosk.ConfigurationTask;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.ViolationBuilder;
import com.samsung.android.knox.EnterpriseDeviceManager;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.resources.ResourceIds;

import platform.AndroidVersion;

import app.session.SessionHolder;

import app.logging.Logger2;

/**
 * apply, getString and isCompatible are not declared in this class and come from
 * AbstractPolicyService or a class above it.
 */
public class RestrictionsConfigurationService extends AbstractPolicyService
{
  /**
   * Passed unchanged to setReason by createViolationDeviceEncryption; the SD card reason below is
   * used the same way by createViolationSdCardEncryption.
   */
  private final String REASON_NO_DEVICE_ENCRYPTION = "Device encryption enforced, but device is not encrypted.";
  private final String REASON_NO_SD_CARD_ENCRYPTION = "SD card encryption enforced, but SD card is not encrypted.";
  /**
   * Format pattern whose single %s receives the comma-joined unsupported list in
   * createViolationPartialSupport.
   */
  private final String REASON_UNSUPPORTED_RESTRICTIONS = "Unsupported restrictions: %s.";
  private final String REASON_RESOLVED = "All restrictions are enforced and satisfied.";

  /**
   * Used only by doEnforce, which hands the whole enforcement to it while device admin is
   * inactive.
   */
  private final DeviceAdminConfigurationService deviceAdminConfigurationService;
  /**
   * Its isStorageEncrypted result decides whether device encryption is already satisfied, in
   * addProperties, checkCompliance and doEnforce alike.
   */
  private final KioskPolicyManager relutionDevicePolicyManager;
  /**
   * Derived from restrictionsConfiguration, built by getCompatibilityLevel when still absent and
   * otherwise rebuilt only in setRestrictionsConfiguration, so changing that field any other way
   * leaves this list stale. getCompatibilityLevel reads its size.
   */
  private List<String> mUnsupportedRestrictions;
  /**
   * Starts as a default configuration so every delegating getter works before
   * setRestrictionsConfiguration is first called.
   */
  private RestrictionsConfiguration restrictionsConfiguration = new RestrictionsConfiguration();

  /**
   * The base class receives the session holder and database; the two collaborators are kept for
   * doEnforce and the encryption checks.
   */
  public RestrictionsConfigurationService(SessionHolder sessionHolder, AppDatabase relutionDatabase, DeviceAdminConfigurationService aDeviceAdminConfigurationService, KioskPolicyManager aRelutionDevicePolicyManager)
  {
    super(sessionHolder, relutionDatabase);

    deviceAdminConfigurationService = aDeviceAdminConfigurationService;
    relutionDevicePolicyManager = aRelutionDevicePolicyManager;
  }

  /**
   * Create a list of all special restrictions that are set but not supported by this device. This method needs to be changed if new
   * restrictions are added.
   *
   * @return unsupportedRestrictions or empty list if all are supported
   */
  private List<String> createUnsupportedRestrictions()
  {
    // The order of the add calls below sets the order of names in the partial-support reason.
    // Example: with only screen capture and clipboard denied and both unsupported, the list is
    // ["deny screen capture", "deny clipboard"].
    final List<String> unsupportedRestrictions = new ArrayList<>();

    // ENCRYPTION
    if (isDeviceEncryptionEnforced() && !isDeviceEncryptionSupported())
    {
      unsupportedRestrictions.add("enforce device encryption");
    }

    if (isSdCardEncryptionEnforced() && !isSdCardEncryptionSupported())
    {
      unsupportedRestrictions.add("enforce SD card encryption");
    }

    // SDCARD
    if (!isSdCardAccessAllowed() && !isDenySdCardAccessSupported())
    {
      unsupportedRestrictions.add("deny SD card access");
    }

    if (!isSdCardWriteAllowed() && !isDenySdCardWriteSupported())
    {
      unsupportedRestrictions.add("deny SD card write");
    }

    // Allow Keyguard features
    if (isKeyguardFeaturesDisabled() && !isDenyKeyguardFeaturesSupported())
    {
      unsupportedRestrictions.add("deny Keyguard features");
    }

    // Allow apps from other sources than the Play Store
    if (!isNonPlayAppsAllowed() && !isDenyNonPlayAppsSupported())
    {
      unsupportedRestrictions.add("deny non-Play-Store apps");
    }

    if (!isScreenCaptureAllowed() && !isDenyScreenCaptureSupported())
    {
      unsupportedRestrictions.add("deny screen capture");
    }

    if (!isClipboardAllowed() && !isDenyClipboardSupported())
    {
      unsupportedRestrictions.add("deny clipboard");
    }

    if (!isGoogleBackupAllowed() && !isDenyGoogleBackupSupported())
    {
      unsupportedRestrictions.add("deny Google backup");
    }

    if (!isVoiceDialerAllowed() && !isDenyVoiceDialerSupported())
    {
      unsupportedRestrictions.add("deny voice dialer");
    }

    if (!isUsbDebuggingAllowed() && !isDenyUsbDebuggingSupported())
    {
      unsupportedRestrictions.add("deny USB debugging");
    }

    if (!isGoogleCrashReportingAllowed() && !isDenyGoogleCrashReportingSupported())
    {
      unsupportedRestrictions.add("deny Google crash reporting");
    }

    if (!isFactoryResetAllowed() && !isDenyFactoryResetSupported())
    {
      unsupportedRestrictions.add("deny factory reset");
    }

    if (!isOtaUpgradeAllowed() && !isDenyOTAUpgradeSupported())
    {
      unsupportedRestrictions.add("deny OTA upgrade");
    }

    if (!isGooglePlayAllowed() && !isDenyGooglePlaySuported())
    {
      unsupportedRestrictions.add("deny Play Store");
    }

    if (!isYouTubeAllowed() && !isDenyYouTubeSupported())
    {
      unsupportedRestrictions.add("deny YouTube");
    }

    if (!isBrowserAllowed() && !isDenyBrowserSupported())
    {
      unsupportedRestrictions.add("deny browser");
    }

    if (!isSettingsAllowed() && !isDenySettingsSupported())
    {
      unsupportedRestrictions.add("deny settings");
    }

    // Inverse of the other checks: camera denial is listed as unsupported from Android Q upward
    // and has no isDeny...Supported helper; addProperties mirrors this with SDK_INT below Q.
    if (restrictionsConfiguration.isCameraDisabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      unsupportedRestrictions.add("deny camera");
    }

    // Both lock screen entries share one threshold, so at a level below it either one or both can
    // be listed.
    if (restrictionsConfiguration.isLockScreenShortcutViewDisabled() && !isDenyLockScreenViewSupported())
    {
      unsupportedRestrictions.add("deny lock screen shortcut view");
    }
    if (restrictionsConfiguration.isLockScreenWidgetViewDisabled() && !isDenyLockScreenViewSupported())
    {
      unsupportedRestrictions.add("deny lock screen widget view");
    }

    if (restrictionsConfiguration.isSafeBootDisabled() && !isDenySafeBootSupported())
    {
      unsupportedRestrictions.add("deny safe boot");
    }

    if (restrictionsConfiguration.isDisableDateTimeChange() && !isDenyDateTimeChangeSupported())
    {
      unsupportedRestrictions.add("deny date/time change");
    }

    if (restrictionsConfiguration.isDisableGpsStateChange() && !isDenyGpsChangeSupported())
    {
      unsupportedRestrictions.add("deny GPS state change");
    }

    // The user checks use inline thresholds, 6 for multiple users and 9 for user creation and
    // removal; addProperties repeats the same numbers, so both places must change together.
    if (!restrictionsConfiguration.isMultipleUsersAllowed() && AndroidVersion.level < 6)
    {
      unsupportedRestrictions.add("deny multiple users");
    }

    if (!restrictionsConfiguration.isUserCreationAllowed() && AndroidVersion.level < 9)
    {
      unsupportedRestrictions.add("deny user creation");
    }

    if (!restrictionsConfiguration.isUserRemovalAllowed() && AndroidVersion.level < 9)
    {
      unsupportedRestrictions.add("deny user removal");
    }

    // An empty list makes getCompatibilityLevel return 2, any entry makes it return 1.
    return unsupportedRestrictions;
  }

  /**
   * Marks the violation PENDING rather than violated, shows a notification and lets it escalate
   * once still pending after one day; the resolution resource is the one addProperties uses for
   * the device encryption property.
   */
  private void createViolationDeviceEncryption(ViolationBuilder violationBuilder)
  {
    violationBuilder.setStatus("PENDING");
    violationBuilder.setReason(REASON_NO_DEVICE_ENCRYPTION);
    violationBuilder.setResolution(ResourceIds.enforce_device_encryption);
    violationBuilder.setShowNotification(true);
    violationBuilder.setViolatedIfPendingAfter(1L, TimeUnit.DAYS);
  }

  private void createViolationPartialSupport(ViolationBuilder violationBuilder)
  {
    // Reads the cached list, which getCompatibilityLevel has filled before checkCompliance reaches
    // this method. Example: ["deny camera", "deny safe boot"] joins to "deny camera, deny safe
    // boot".
    String unsupportedRestrictionsString = StringUtils2.join(mUnsupportedRestrictions, ", ");

    violationBuilder.setNotCompatible();
    // The joined text goes through StringUtils2.truncate with a limit of 100 before it is put into
    // the reason pattern.
    violationBuilder.setReason(REASON_UNSUPPORTED_RESTRICTIONS, StringUtils2.truncate(unsupportedRestrictionsString, 100));
  }

  private void createViolationSdCardEncryption(ViolationBuilder violationBuilder)
  {
    // Same shape as the device encryption violation with its own reason and resolution;
    // checkCompliance picks it only when device encryption is not pending.
    violationBuilder.setStatus("PENDING");
    violationBuilder.setReason(REASON_NO_SD_CARD_ENCRYPTION);
    violationBuilder.setResolution(ResourceIds.enforce_sd_card_encryption);
    violationBuilder.setShowNotification(true);
    violationBuilder.setViolatedIfPendingAfter(1L, TimeUnit.DAYS);
  }

  //
  // Deny: minimum levels from which the restriction is supported.
  //

  private boolean isDenyBrowserSupported()
  {
    // Each helper here returns true when AndroidVersion.level reaches the stated minimum; the same
    // result decides the unsupported list entry and the supported flag given to addInfo.
    return AndroidVersion.level >= 2;
  }

  private boolean isDenyClipboardSupported()
  {
    return AndroidVersion.level >= 2;
  }

  private boolean isDenyDateTimeChangeSupported()
  {
    return AndroidVersion.level >= 5;
  }

  private boolean isDenyFactoryResetSupported()
  {
    return AndroidVersion.level >= 2;
  }

  private boolean isDenyGoogleBackupSupported()
  {
    return AndroidVersion.level >= 2;
  }

  private boolean isDenyGoogleCrashReportingSupported()
  {
    return AndroidVersion.level >= 5;
  }

  private boolean isDenyGooglePlaySuported()
  {
    // A minimum of 1, so any level of 1 or more counts as supported.
    return AndroidVersion.level >= 1;
  }

  private boolean isDenyGpsChangeSupported()
  {
    return AndroidVersion.level >= 5;
  }

  private boolean isDenyKeyguardFeaturesSupported()
  {
    // Unlike the others this compares SDK_INT and is true only below Android Q, so the keyguard
    // restriction turns unsupported from Q on.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
  }

  private boolean isDenyLockScreenViewSupported()
  {
    return AndroidVersion.level >= 6;
  }

  private boolean isDenyNonPlayAppsSupported()
  {
    return AndroidVersion.level >= 2;
  }

  private boolean isDenyOTAUpgradeSupported()
  {
    return AndroidVersion.level >= 5;
  }

  private boolean isDenySafeBootSupported()
  {
    return AndroidVersion.level >= 6;
  }

  private boolean isDenyScreenCaptureSupported()
  {
    return AndroidVersion.level >= 2;
  }

  private boolean isDenySdCardAccessSupported()
  {
    return AndroidVersion.level >= 2;
  }

  private boolean isDenySdCardWriteSupported()
  {
    return AndroidVersion.level >= 5;
  }

  private boolean isDenySettingsSupported()
  {
    return AndroidVersion.level >= 2;
  }

  private boolean isDenyUsbDebuggingSupported()
  {
    return AndroidVersion.level >= 2;
  }

  private boolean isDenyUsbHostStorageSupported()
  {
    // The three USB helpers are read only by addProperties, where they set the supported flag of
    // the USB properties.
    return AndroidVersion.level >= 6;
  }

  private boolean isDenyUsbMediaPlayerSupported()
  {
    return AndroidVersion.level >= 2;
  }

  private boolean isDenyUsbTetheringSupported()
  {
    return AndroidVersion.level >= 2;
  }

  private boolean isDenyVoiceDialerSupported()
  {
    return AndroidVersion.level >= 2;
  }

  private boolean isDenyYouTubeSupported()
  {
    return AndroidVersion.level >= 2;
  }

  private boolean isDeviceEncryptionSupported()
  {
    // Any status other than ENCRYPTION_STATUS_UNSUPPORTED counts as supported, including inactive
    // states; whether storage is actually encrypted is asked of relutionDevicePolicyManager
    // instead.
    return Relution.getDevicePolicyManager().getStorageEncryptionStatus() != DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED;
  }

  private boolean isEncryptionEnforced()
  {
    // True when either kind of encryption is enforced; addProperties and doEnforce then require a
    // sufficient password.
    return isDeviceEncryptionEnforced() || isSdCardEncryptionEnforced();
  }

  private boolean isSdCardAvailable()
  {
    EnterpriseDeviceManager enterpriseDeviceManager = Relution.getEnterpriseDeviceManager();
    // Without an enterprise device manager the card counts as absent, so checkCompliance does not
    // raise the SD card violation on such devices.
    if (enterpriseDeviceManager == null)
    {
      return false;
    }

    // A total external capacity of -1 is read as no card; every other value, 0 included, counts as
    // available.
    return Relution.getEnterpriseDeviceManager().getDeviceInventory().getTotalCapacityExternal() != -1L;
  }

  private boolean isSdCardEncryptionSupported()
  {
    // Support needs an enterprise device manager first and then a level of 2 or more.
    if (Relution.getEnterpriseDeviceManager() == null)
    {
      return false;
    }

    return AndroidVersion.level >= 2;
  }

  private boolean isSdCardUnencrypted()
  {
    if (!Relution.isKnoxAvailable())
    {
      // Knox is needed to read the SD card encryption state
      return true;
    }

    // Inverts the security policy's encrypted flag, so true means the card still has to be
    // encrypted.
    return !Relution.getEnterpriseDeviceManager().getDeviceSecurityPolicy().isExternalStorageEncrypted();
  }

  /**
   * Builds the property list for this policy in the order of the checks below: addError marks an
   * unmet requirement, add a met one, and addInfo an informational entry, whose boolean form
   * receives the support check for that restriction.
   */
  @Override
  protected void addProperties(Context context, PolicyProperties aPolicyProperties)
  {
    // A missing device admin is reported but does not stop the method; every later property is
    // still added.
    if (!Relution.isDeviceAdminActive())
    {
      aPolicyProperties.addError(ResourceIds.device_admin_not_active);
    }

    if (isEncryptionEnforced())
    {
      // From Q on the password need is only informational and the current password is not queried;
      // below Q it becomes an error or a met entry depending on isActivePasswordSufficient.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
      {
        aPolicyProperties.addInfo(ResourceIds.encryption_password_required);
      }
      else
      {
        if (!Relution.getDevicePolicyManager().isActivePasswordSufficient())
        {
          aPolicyProperties.addError(ResourceIds.encryption_password_required);
        }
        else
        {
          aPolicyProperties.add(ResourceIds.encryption_password_required);
        }
      }
    }

    if (isDeviceEncryptionEnforced())
    {
      // Without platform support an error is added whatever the encryption state; only supported
      // devices are checked for actual encryption.
      if (!isDeviceEncryptionSupported())
      {
        aPolicyProperties.addError(ResourceIds.device_encryption_not_supported);
      }
      else
      {
        if (!relutionDevicePolicyManager.isStorageEncrypted())
        {
          aPolicyProperties.addError(ResourceIds.enforce_device_encryption);
        }
        else
        {
          aPolicyProperties.add(ResourceIds.enforce_device_encryption);
        }
      }
    }

    if (isSdCardEncryptionEnforced())
    {
      // An error is added only when support is present and the card is unencrypted; every other
      // case adds the plain entry. isSdCardAvailable is not consulted here, unlike in
      // checkCompliance.
      if (isSdCardEncryptionSupported() && isSdCardUnencrypted())
      {
        aPolicyProperties.addError(ResourceIds.enforce_sd_card_encryption);
      }
      else
      {
        aPolicyProperties.add(ResourceIds.enforce_sd_card_encryption);
      }
    }

    if (restrictionsConfiguration.isRestrictedToRoaming())
    {
      aPolicyProperties.addInfo(ResourceIds.restricted_to_roaming);
    }

    // allowed_on_wifi is listed only together with the roaming restriction; the Wi-Fi flag alone
    // adds nothing.
    if (restrictionsConfiguration.isRestrictedToRoaming() && restrictionsConfiguration.isAllowedOnWifi())
    {
      aPolicyProperties.addInfo(ResourceIds.allowed_on_wifi);
    }

    // Disabled root detection is reported as an error, not as information.
    if (restrictionsConfiguration.isDisableRootDetection())
    {
      aPolicyProperties.addError(ResourceIds.root_detection_disabled);
    }

    if (restrictionsConfiguration.isDisableDateTimeChange())
    {
      aPolicyProperties.addInfo(isDenyDateTimeChangeSupported(), ResourceIds.deny_date_time_change);
    }

    if (restrictionsConfiguration.isDisableGpsStateChange())
    {
      aPolicyProperties.addInfo(isDenyGpsChangeSupported(), ResourceIds.deny_gps_state_change);
    }

    if (!restrictionsConfiguration.isMultipleUsersAllowed())
    {
      // The thresholds 6 and 9 here match the ones in createUnsupportedRestrictions.
      aPolicyProperties.addInfo(AndroidVersion.level >= 6, ResourceIds.deny_multiple_users);
    }

    if (!restrictionsConfiguration.isUserCreationAllowed())
    {
      aPolicyProperties.addInfo(AndroidVersion.level >= 9, ResourceIds.deny_user_creation);
    }

    if (!restrictionsConfiguration.isUserRemovalAllowed())
    {
      aPolicyProperties.addInfo(AndroidVersion.level >= 9, ResourceIds.deny_user_removal);
    }

    if (!restrictionsConfiguration.isBrowserAllowed())
    {
      aPolicyProperties.addInfo(isDenyBrowserSupported(), ResourceIds.deny_browser);
    }

    if (!restrictionsConfiguration.isClipboardAllowed())
    {
      aPolicyProperties.addInfo(isDenyClipboardSupported(), ResourceIds.deny_clipboard);
    }

    if (!restrictionsConfiguration.isFactoryResetAllowed())
    {
      aPolicyProperties.addInfo(isDenyFactoryResetSupported(), ResourceIds.deny_factory_reset);
    }

    if (!restrictionsConfiguration.isGoogleBackupAllowed())
    {
      aPolicyProperties.addInfo(isDenyGoogleBackupSupported(), ResourceIds.deny_google_backup);
    }

    if (!restrictionsConfiguration.isGoogleCrashReportingAllowed())
    {
      aPolicyProperties.addInfo(isDenyGoogleCrashReportingSupported(), ResourceIds.deny_google_crash_reporting);
    }

    if (!restrictionsConfiguration.isGooglePlayAllowed())
    {
      aPolicyProperties.addInfo(isDenyGooglePlaySuported(), ResourceIds.deny_google_play);
    }

    if (!restrictionsConfiguration.isNonPlayAppsAllowed())
    {
      aPolicyProperties.addInfo(isDenyNonPlayAppsSupported(), ResourceIds.deny_non_play_apps);
    }

    if (!restrictionsConfiguration.isOtaUpgradeAllowed())
    {
      aPolicyProperties.addInfo(isDenyOTAUpgradeSupported(), ResourceIds.deny_ota_upgrade);
    }

    if (!restrictionsConfiguration.isScreenCaptureAllowed())
    {
      aPolicyProperties.addInfo(isDenyScreenCaptureSupported(), ResourceIds.deny_screen_capture);
    }

    if (!restrictionsConfiguration.isSdCardAccessAllowed())
    {
      aPolicyProperties.addInfo(isDenySdCardAccessSupported(), ResourceIds.deny_sd_card_access);
    }

    if (!restrictionsConfiguration.isSdCardWriteAllowed())
    {
      aPolicyProperties.addInfo(isDenySdCardWriteSupported(), ResourceIds.deny_sd_card_write);
    }

    if (!restrictionsConfiguration.isSettingsAllowed())
    {
      aPolicyProperties.addInfo(isDenySettingsSupported(), ResourceIds.deny_settings);
    }

    if (!restrictionsConfiguration.isUsbDebuggingAllowed())
    {
      aPolicyProperties.addInfo(isDenyUsbDebuggingSupported(), ResourceIds.deny_usb_debugging);
    }

    if (!restrictionsConfiguration.isUsbMediaPlayerAllowed())
    {
      aPolicyProperties.addInfo(isDenyUsbMediaPlayerSupported(), ResourceIds.deny_usb_media_player);
    }

    if (!restrictionsConfiguration.isUsbTetheringAllowed())
    {
      aPolicyProperties.addInfo(isDenyUsbTetheringSupported(), ResourceIds.deny_usb_tethering);
    }

    if (!restrictionsConfiguration.isUsbHostStorageAllowed())
    {
      aPolicyProperties.addInfo(isDenyUsbHostStorageSupported(), ResourceIds.deny_usb_host_storage);
    }

    if (!restrictionsConfiguration.isVoiceDialerAllowed())
    {
      aPolicyProperties.addInfo(isDenyVoiceDialerSupported(), ResourceIds.deny_voice_dialer);
    }

    if (!restrictionsConfiguration.isYouTubeAllowed())
    {
      aPolicyProperties.addInfo(isDenyYouTubeSupported(), ResourceIds.deny_youtube);
    }

    if (restrictionsConfiguration.isCameraDisabled())
    {
      // Supported only below Q, the inverse of the condition that lists camera denial as
      // unsupported.
      aPolicyProperties.addInfo(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q, ResourceIds.deny_camera);
    }

    if (restrictionsConfiguration.isKeyguardFeaturesDisabled())
    {
      aPolicyProperties.addInfo(isDenyKeyguardFeaturesSupported(), ResourceIds.deny_keyguard_features);
    }

    if (restrictionsConfiguration.isLockScreenWidgetViewDisabled())
    {
      aPolicyProperties.addInfo(isDenyLockScreenViewSupported(), ResourceIds.deny_lock_screen_widget_view);
    }

    if (restrictionsConfiguration.isLockScreenShortcutViewDisabled())
    {
      aPolicyProperties.addInfo(isDenyLockScreenViewSupported(), ResourceIds.deny_lock_screen_shortcut_view);
    }

    if (restrictionsConfiguration.isSafeBootDisabled())
    {
      aPolicyProperties.addInfo(isDenySafeBootSupported(), ResourceIds.deny_safe_boot);
    }
  }

  @Override
  public void checkCompliance(ViolationBuilder violationBuilder)
  {
    // Branches are tried in order and only the first match writes to the builder, so pending
    // device encryption hides an unencrypted SD card, and any pending encryption hides an
    // incompatibility. Example: device encryption enforced but unsupported, SD card enforced,
    // supported, present and unencrypted: the first branch fails, the second matches, so the SD
    // card violation is reported rather than not compatible.
    if (isDeviceEncryptionEnforced() && isDeviceEncryptionSupported() && !relutionDevicePolicyManager.isStorageEncrypted())
    {
      createViolationDeviceEncryption(violationBuilder);
    }
    else if (isSdCardEncryptionEnforced() && isSdCardEncryptionSupported() && isSdCardAvailable() && isSdCardUnencrypted())
    {
      createViolationSdCardEncryption(violationBuilder);
    }
    else if (isDeviceEncryptionEnforced() && !isDeviceEncryptionSupported())
    {
      violationBuilder.setNotCompatible();
    }
    else if (isSdCardEncryptionEnforced() && !isSdCardEncryptionSupported())
    {
      violationBuilder.setNotCompatible();
    }
    else if (getCompatibilityLevel() == 1)
    {
      // Only level 1 leads to the partial-support violation; any other level ends in resolve.
      createViolationPartialSupport(violationBuilder);
    }
    else
    {
      violationBuilder.resolve(REASON_RESOLVED);
    }
  }

  @Override
  public void doDisable(ConfigurationCallback aCallback)
  {
    // The work runs later on the task queue with enable set to false; the callback travels with
    // the task.
    ConfigurationTask configurationTask = new ConfigurationTask(this, false, aCallback);
    Relution.getInstance().getTaskQueue().enqueue(configurationTask);
  }

  @Override
  public void doEnable(ConfigurationCallback aCallback)
  {
    // Same as doDisable but with enable set to true.
    ConfigurationTask configurationTask = new ConfigurationTask(this, true, aCallback);
    Relution.getInstance().getTaskQueue().enqueue(configurationTask);
  }

  @Override
  public void doEnforce(ConfigurationCallback aCallback, Context context)
  {
    // Without device admin the whole call is delegated and nothing below runs, so encryption and
    // apply happen only on a later call once admin is active.
    if (!Relution.isDeviceAdminActive())
    {
      deviceAdminConfigurationService.enforce(aCallback, context);
      return;
    }

    // Throw the user into the "set new password" view for the device encryption and SD card encryption.
    if (isEncryptionEnforced() && !Relution.getDevicePolicyManager().isActivePasswordSufficient())
    {
      try
      {
        Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);

        // Completed right after the password screen is launched, not after a password has been
        // set.
        aCallback.completed();
      }
      catch (ActivityNotFoundException e)
      {
        Logger2.error(e, "Unable to start passcode activity");
        aCallback.completed();
      }

      // Returns so encryption is never started while the password is insufficient. The callback is
      // completed once the password screen has been started, or a missing activity was logged.
      return;
    }

    // Device encryption and SD card encryption may both be started in the same pass. The
    // restrictions are applied in every pass, forced only when the SD card is to be encrypted.
    if (isDeviceEncryptionEnforced() && isDeviceEncryptionSupported() && !relutionDevicePolicyManager.isStorageEncrypted())
    {
      try
      {
        Intent intent = new Intent(DevicePolicyManager.ACTION_START_ENCRYPTION);
        intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
      }
      catch (ActivityNotFoundException e)
      {
        // A failed encryption launch is only logged; apply below still runs in the same pass.
        Logger2.error(e, "Unable to start encryption activity");
      }
    }

    // The force flag uses the same three checks as the SD card error in addProperties and does not
    // ask isSdCardAvailable.
    apply(aCallback, isSdCardEncryptionEnforced() && isSdCardEncryptionSupported() && isSdCardUnencrypted());
  }

  @Override
  public int getCompatibilityLevel()
  {
    // The base compatibility check short-circuits before the unsupported list is built.
    if (!isCompatible())
    {
      return 0;
    }
    if (mUnsupportedRestrictions == null)
    {
      // Filled lazily on first use; after that the list is reused until
      // setRestrictionsConfiguration replaces it.
      mUnsupportedRestrictions = createUnsupportedRestrictions();
    }
    if (mUnsupportedRestrictions.size() > 0)
    {
      // If at least one of the restrictions is not supported then mark the policy as partial-compatible.
      return 1;
    }

    // If all restrictions are supported the policy is fully compatible.
    return 2;
  }

  @Override
  public String getDescription()
  {
    return getString(ResourceIds.restrictions_description);
  }

  @Override
  public int getExplanation()
  {
    return ResourceIds.restrictions_explanation;
  }

  @Override
  public String getName()
  {
    return restrictionsConfiguration.getName();
  }

  @Override
  public int getNameResId()
  {
    return restrictionsConfiguration.getNameResId();
  }

  @Override
  public String getUuid()
  {
    return restrictionsConfiguration.getUuid();
  }

  @Override
  public String getViolationType()
  {
    // Fixed type string attached to every violation this policy produces, whatever branch of
    // checkCompliance fired.
    return "RESTRICTION_INVALID";
  }

  @Override
  public boolean isAllowedOnWifi()
  {
    return restrictionsConfiguration.isAllowedOnWifi();
  }

  public boolean isBrowserAllowed()
  {
    return restrictionsConfiguration.isBrowserAllowed();
  }

  public boolean isCameraDisabled()
  {
    return restrictionsConfiguration.isCameraDisabled();
  }

  public boolean isClipboardAllowed()
  {
    return restrictionsConfiguration.isClipboardAllowed();
  }

  @Override
  protected boolean isDeviceAdminRequired()
  {
    return true;
  }

  public boolean isDeviceEncryptionEnforced()
  {
    return restrictionsConfiguration.isDeviceEncryptionEnforced();
  }

  public boolean isDisableDateTimeChange()
  {
    return restrictionsConfiguration.isDisableDateTimeChange();
  }

  public boolean isDisableGpsStateChange()
  {
    return restrictionsConfiguration.isDisableGpsStateChange();
  }

  public boolean isDisableRootDetection()
  {
    return restrictionsConfiguration.isDisableRootDetection();
  }

  @Override
  public boolean isEnabled()
  {
    // Reads the configuration's enabled flag; isMergeable compares against the same value.
    return restrictionsConfiguration.getEnabled();
  }

  public boolean isFactoryResetAllowed()
  {
    return restrictionsConfiguration.isFactoryResetAllowed();
  }

  @Override
  protected boolean isForceRequired(String aDeviceId)
  {
    // Returns true for any device id.
    return true;
  }

  public boolean isGoogleBackupAllowed()
  {
    return restrictionsConfiguration.isGoogleBackupAllowed();
  }

  public boolean isGoogleCrashReportingAllowed()
  {
    return restrictionsConfiguration.isGoogleCrashReportingAllowed();
  }

  public boolean isGooglePlayAllowed()
  {
    return restrictionsConfiguration.isGooglePlayAllowed();
  }

  public boolean isKeyguardFeaturesDisabled()
  {
    return restrictionsConfiguration.isKeyguardFeaturesDisabled();
  }

  public boolean isLockScreenShortcutViewDisabled()
  {
    return restrictionsConfiguration.isLockScreenShortcutViewDisabled();
  }

  public boolean isLockScreenWidgetViewDisabled()
  {
    return restrictionsConfiguration.isLockScreenWidgetViewDisabled();
  }

  @Override
  public boolean isMergeable(Identifiable anIdentifiable)
  {
    // Only another RestrictionsConfiguration can merge, and only when its enabled flag equals this
    // one; no other setting is compared. Example: this enabled, the other disabled, gives false.
    if (!(anIdentifiable instanceof RestrictionsConfiguration))
    {
      return false;
    }

    return isEnabled() == ((RestrictionsConfiguration) anIdentifiable).getEnabled();
  }

  public boolean isMultipleUsersAllowed()
  {
    return restrictionsConfiguration.isMultipleUsersAllowed();
  }

  public boolean isNonPlayAppsAllowed()
  {
    return restrictionsConfiguration.isNonPlayAppsAllowed();
  }

  public boolean isOtaUpgradeAllowed()
  {
    return restrictionsConfiguration.isOtaUpgradeAllowed();
  }

  @Override
  public boolean isRestrictedToRoaming()
  {
    return restrictionsConfiguration.isRestrictedToRoaming();
  }

  public boolean isSafeBootDisabled()
  {
    return restrictionsConfiguration.isSafeBootDisabled();
  }

  public boolean isScreenCaptureAllowed()
  {
    return restrictionsConfiguration.isScreenCaptureAllowed();
  }

  public boolean isSdCardAccessAllowed()
  {
    return restrictionsConfiguration.isSdCardAccessAllowed();
  }

  public boolean isSdCardEncryptionEnforced()
  {
    return restrictionsConfiguration.isSdCardEncryptionEnforced();
  }

  public boolean isSdCardWriteAllowed()
  {
    return restrictionsConfiguration.isSdCardWriteAllowed();
  }

  public boolean isSettingsAllowed()
  {
    return restrictionsConfiguration.isSettingsAllowed();
  }

  public boolean isUsbDebuggingAllowed()
  {
    return restrictionsConfiguration.isUsbDebuggingAllowed();
  }

  public boolean isUsbHostStorageAllowed()
  {
    return restrictionsConfiguration.isUsbHostStorageAllowed();
  }

  public boolean isUsbMediaPlayerAllowed()
  {
    return restrictionsConfiguration.isUsbMediaPlayerAllowed();
  }

  public boolean isUsbTetheringAllowed()
  {
    return restrictionsConfiguration.isUsbTetheringAllowed();
  }

  public boolean isUserCreationAllowed()
  {
    return restrictionsConfiguration.isUserCreationAllowed();
  }

  public boolean isUserRemovalAllowed()
  {
    return restrictionsConfiguration.isUserRemovalAllowed();
  }

  public boolean isVoiceDialerAllowed()
  {
    return restrictionsConfiguration.isVoiceDialerAllowed();
  }

  public boolean isYouTubeAllowed()
  {
    return restrictionsConfiguration.isYouTubeAllowed();
  }

  public void setRestrictionsConfiguration(RestrictionsConfiguration restrictionsConfiguration)
  {
    // Skips the rebuild when the new configuration equals the current one as defined by
    // RestrictionsConfiguration.equals; null must not be passed, because
    // createUnsupportedRestrictions would dereference it at once.
    if (Objects.equals(restrictionsConfiguration, this.restrictionsConfiguration))
    {
      return;
    }

    this.restrictionsConfiguration = restrictionsConfiguration;
    // Rebuilt eagerly here so getCompatibilityLevel and the partial-support reason reflect the new
    // configuration on the next call.
    mUnsupportedRestrictions = createUnsupportedRestrictions();
  }
}
