/*
 * Applies a passcode policy to the device through Android's DevicePolicyManager and, where Samsung
 * Knox is available, through the Knox PasswordPolicy for biometric unlock. The
 * PasscodeConfiguration it holds, which setPasscodeConfiguration can replace, drives every method.
 * doEnable writes the policy's values below Android 10 and then the biometric flags, while
 * doDisable writes zeros, re-enables biometrics and deletes the stored violation. checkCompliance
 * fills a ViolationBuilder from whether a screen lock exists and whether the active password is
 * sufficient. doEnforce opens the system set-password screen, or hands over to the device admin
 * service when admin is not active. On Android 10 and later the policy is reported as not
 * compatible.
 */
package com.misalia.relution.model.policies;

import com.misalia.relution.model.security.PasscodeChecker;

import app.session.SessionHolder;

import database.AppDatabase;

import dao.ZoneDao;

import app.util.BackOffFormatter;

import app.action.Identifiable;

import app.resources.ResourceIds;

import app.resources.XmlIds;

import device.KnoxVersion;

import device.PasswordQuality;

import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.Violation;
import com.misalia.relution.model.entities.mdm.ViolationBuilder;
import com.samsung.android.knox.devicesecurity.PasswordPolicy;

import java.util.Objects;

import app.logging.Logger2;

import app.intents.IntentResolver;

import java.util.concurrent.TimeUnit;

public class PasscodeConfigurationService extends AbstractPolicyService
{
    /**
     * Minutes a PENDING violation may stay open before it counts as violated; it is always passed
     * together with TimeUnit.MINUTES.
     */
    private static final long VIOLATED_PENDING_PERIOD = 10L;

    /**
     * Receives the enforce call when device admin is not active, because none of the passcode
     * settings can be written without it.
     */
    final DeviceAdminConfigurationService deviceAdminConfigurationService;

    /**
     * Starts as an empty configuration so that every getter works before setPasscodeConfiguration
     * is called; until then quality is null, the counts are 0 and the biometric flags are false.
     */
    private PasscodeConfiguration passcodeConfiguration = new PasscodeConfiguration();
    /**
     * Looks up and deletes the stored Violation for this policy in resetViolation.
     */
    private final ZoneDao            violationDao;

    private static final String REASON_RESOLVED = "Screen lock quality \"%s\" is enforced.";
    private static final String REASON_QUALITY_INSUFFICIENT = "Screen lock does not satisfy required quality \"%s\".";
    /**
     * Arguments in order: the quality name, the Android release string and the SDK level as an
     * integer for %d.
     */
    private static final String REASON_UNSUPPORTED_QUALITY = "Passcode strength \"%s\" is unsupported on Android %s (API v%d).";

    public PasscodeConfigurationService(SessionHolder sessionHolder,
                                        AppDatabase database,
                                        DeviceAdminConfigurationService deviceAdminConfigurationService)
    {
        super(sessionHolder, database);
        this.deviceAdminConfigurationService = deviceAdminConfigurationService;
        violationDao = database.getZoneDao();
    }

    @Override
    public String getUuid()
    {
        return passcodeConfiguration.getUuid();
    }

    @Override
    public int getNameResId()
    {
        return passcodeConfiguration.getNameResId();
    }

    @Override
    public String getName()
    {
        return passcodeConfiguration.getName();
    }

    @Override
    public int getExplanation()
    {
        return ResourceIds.passcode_policy_explanation;
    }

    @Override
    public String getViolationType()
    {
        return "PASSCODE_INVALID";
    }

    /**
     * Returns 0 below Android 10 (Q); isCompatible treats 0 as compatible, so any non-zero
     * resource marks the policy as incompatible.
     */
    @Override
    public int getNotCompatibleResource()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            return ResourceIds.passcode_not_compatible;
        }

        return 0;
    }

    @Override
    protected boolean isDeviceAdminRequired()
    {
        return true;
    }

    @Override
    public boolean isCompatible()
    {
        return getNotCompatibleResource() == 0;
    }

    @Override
    public boolean isEnabled()
    {
        return passcodeConfiguration.getEnabled();
    }

    @Override
    protected boolean isForceRequired(String violationType)
    {
        return true;
    }

    /**
     * Returns true when given this service's own configuration instance, or another
     * PasscodeConfiguration with the same enabled state that this one is stricter than. Example:
     * both policies are enabled with the same quality, and this minLength is 8 against 6, so the
     * result is true; with 6 against 8 and no other greater count, it is false. Any other type, or
     * null, gives false.
     */
    @Override
    public boolean isMergeable(Identifiable otherConfiguration)
    {
        boolean isMergeable = false;

        if (otherConfiguration != null)
        {
            if (otherConfiguration == passcodeConfiguration)
            {
                isMergeable = true;
            }
            else if (otherConfiguration instanceof PasscodeConfiguration)
            {
                PasscodeConfiguration otherPasscodeConfiguration = (PasscodeConfiguration) otherConfiguration;

                if (isEnabled() == otherPasscodeConfiguration.getEnabled() &&
                    isStricterThan(otherPasscodeConfiguration))
                {
                    isMergeable = true;
                }
            }
        }

        return isMergeable;
    }

    @Override
    public String getDescription()
    {
        return getString(ResourceIds.passcode_policy_description);
    }

    /**
     * Builds the display rows. On Android 10 and later it adds only one error row. Below that it
     * adds a screen-lock row, a quality row and one row for each positive requirement.
     */
    @Override
    protected void addProperties(Context context, PolicyProperties properties)
    {
        boolean isAdminActive;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            String platformName = "10";
            properties.addError(ResourceIds.policy_unsupported_since_android, platformName);
        }
        else
        {
            // This value is read once and sets the icon and enabled state of every requirement row
            // added below.
            isAdminActive = Relution.isAdminActive();

            if (!isAdminActive)
            {
                properties.addError(ResourceIds.device_admin_not_active);
                properties.addInfo(ResourceIds.passcode_screen_lock_required);
            }
            else if (!PasscodeChecker.isSet(context))
            {
                properties.addError(ResourceIds.passcode_screen_lock_required);
            }
            else
            {
                properties.add(ResourceIds.passcode_screen_lock_required);
            }

            // The quality row is shown as unsupported without admin, as an error when the active
            // password falls short of the policy, and as satisfied otherwise.
            int qualityResource = getQualityResource();

            if (!Relution.isAdminActive())
            {
                properties.addUnsupported(qualityResource);
            }
            else
            {
                DevicePolicyManager devicePolicyManager = Relution.getDevicePolicyManager();
                if (!devicePolicyManager.isActivePasswordSufficient())
                {
                    properties.addError(qualityResource);
                }
                else
                {
                    properties.add(qualityResource);
                }
            }

            // Skips the minimum length row for BIOMETRIC_WEAK quality; the row also needs a length
            // above 0.
            if (!Objects.equals(passcodeConfiguration.getQuality(), "BIOMETRIC_WEAK"))
            {
                if (passcodeConfiguration.getMinLength() > 0)
                {
                    properties.addInfo(isAdminActive,
                                       ResourceIds.passcode_min_length,
                                       passcodeConfiguration.getMinLength());
                }
            }

            // The letter, case, numeric and symbol counts are listed only for COMPLEX quality, and
            // only those above 0.
            if (Objects.equals(passcodeConfiguration.getQuality(), "COMPLEX"))
            {
                if (passcodeConfiguration.getMinLetters() > 0)
                {
                    properties.addInfo(isAdminActive, ResourceIds.passcode_min_letters, passcodeConfiguration.getMinLetters());
                }
                if (passcodeConfiguration.getMinLowerCase() > 0)
                {
                    properties.addInfo(isAdminActive, ResourceIds.passcode_min_lower_case, passcodeConfiguration.getMinLowerCase());
                }
                if (passcodeConfiguration.getMinUpperCase() > 0)
                {
                    properties.addInfo(isAdminActive, ResourceIds.passcode_min_upper_case, passcodeConfiguration.getMinUpperCase());
                }

                if (passcodeConfiguration.getMinNumeric() > 0)
                {
                    properties.addInfo(isAdminActive, ResourceIds.passcode_min_numeric, passcodeConfiguration.getMinNumeric());
                }
                if (passcodeConfiguration.getMinSymbols() > 0)
                {
                    properties.addInfo(isAdminActive, ResourceIds.passcode_min_symbols, passcodeConfiguration.getMinSymbols());
                }
            }

            if (passcodeConfiguration.getMaxAge() > 0)
            {
                properties.addInfo(isAdminActive, ResourceIds.passcode_max_age, passcodeConfiguration.getMaxAge());
            }

            if (passcodeConfiguration.getIdleTime() > 0)
            {
                // The formatter takes milliseconds, so an idle time of 300 seconds is passed as
                // 300000.
                BackOffFormatter idleTimeFormatter = BackOffFormatter.of(TimeUnit.SECONDS.toMillis(passcodeConfiguration.getIdleTime()));

                properties.addInfo(isAdminActive, ResourceIds.passcode_idle_time, idleTimeFormatter.format(context));
            }
            if (passcodeConfiguration.getPasscodeHistory() > 0)
            {
                // The history length is passed twice: once as the count that picks the plural form
                // and once as the format argument.
                properties.addQuantityInfo(isAdminActive, XmlIds.passcode_history,
                                           passcodeConfiguration.getPasscodeHistory(),
                                           passcodeConfiguration.getPasscodeHistory());
            }
            if (passcodeConfiguration.getMaxFailedPasswordsForWipe() > 0)
            {
                properties.addInfo(isAdminActive, ResourceIds.passcode_max_failed_attempts, passcodeConfiguration.getMaxFailedPasswordsForWipe());
            }
        }
    }

    /**
     * A missing screen lock is checked before password sufficiency. Both failures produce a
     * PENDING violation, and a sufficient lock resolves it with the quality name.
     */
    @Override
    public void checkCompliance(ViolationBuilder builder)
    {
        if (!PasscodeChecker.isSet(Relution.getAdmin()))
        {
            createViolationPasscodeMissing(builder);
        }
        else if (!Relution.getDevicePolicyManager().isActivePasswordSufficient())
        {
            createViolationPasscodeInsufficient(builder);
        }
        else
        {
            builder.resolve(REASON_RESOLVED, passcodeConfiguration.getQuality());
        }
    }

    /**
     * Sets the builder to PENDING with a notification, so the violation becomes violated if it is
     * still pending 10 minutes later.
     */
    private void createViolationPasscodeInsufficient(ViolationBuilder violationBuilder)
    {
        violationBuilder.setStatus("PENDING");
        violationBuilder.setReason(REASON_QUALITY_INSUFFICIENT, passcodeConfiguration.getQuality());
        violationBuilder.setResolution(ResourceIds.passcode_screen_lock_required);
        violationBuilder.setShowNotification(true);
        violationBuilder.setViolatedIfPendingAfter(VIOLATED_PENDING_PERIOD, TimeUnit.MINUTES);
    }

    private void createViolationPasscodeMissing(ViolationBuilder violationBuilder)
    {
        violationBuilder.setStatus("PENDING");
        violationBuilder.setReason(REASON_QUALITY_INSUFFICIENT, passcodeConfiguration.getQuality());
        violationBuilder.setResolution(ResourceIds.passcode_screen_lock_required);
        violationBuilder.setShowNotification(true);
        violationBuilder.setViolatedIfPendingAfter(VIOLATED_PENDING_PERIOD, TimeUnit.MINUTES);
    }

    @Override
    protected void createViolationNotCompatible(ViolationBuilder builder)
    {
        // The superclass fills the general fields first, so the reason set after it replaces the
        // superclass reason rather than being overwritten by it.
        super.createViolationNotCompatible(builder);

        // Overwrite reason of super class
        builder.setReason(REASON_UNSUPPORTED_QUALITY, passcodeConfiguration.getQuality(), Build.VERSION.RELEASE, Build.VERSION.SDK_INT);
    }

    @Override
    public void doEnforce(ConfigurationCallback callback, Context context)
    {
        // Without active admin, the callback goes to the device admin service, which then owns its
        // completion, so completed is not called here.
        if (!Relution.isAdminActive())
        {
            deviceAdminConfigurationService.enforce(callback, context);
        }
        else
        {
            Logger2.logDebug("Asked to resolve passcode violation, starting password prompt.");

            if (!startPasscodeActivity(context))
            {
                new AlertDialog.Builder(context)
                        .setTitle(ResourceIds.passcode_prompt_unavailable_title)
                        .setMessage(ResourceIds.passcode_prompt_unavailable_message)
                        .setPositiveButton(ResourceIds.ok, null)
                        .create()
                        .show();
            }

            // The callback is completed whether or not the password screen could be opened.
            callback.completed();
        }
    }

    @Override
    public void doDisable(ConfigurationCallback callback)
    {
        // Restrictions are cleared before the stored violation is deleted, and success is reported
        // even if clearing failed, because that failure is only logged.
        disablePasswordRestriction();
        resetViolation();
        callback.success();
    }

    @Override
    public void doEnable(ConfigurationCallback callback)
    {
        // A SecurityException from any DevicePolicyManager write goes to callback.failure.
        // Settings written before the exception stay in place.
        try
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            {
                final DevicePolicyManager devicePolicyManager = Relution.getDevicePolicyManager();
                final ComponentName component = Relution.getAdmin().getComponentName();

                final String quality = passcodeConfiguration.getQuality();

                setComplexQualityAttributes(component, devicePolicyManager);
                // The quality name is turned into the platform level by PasswordQuality.toLevel.
                devicePolicyManager.setPasswordQuality(component, PasswordQuality.toLevel(quality));
                devicePolicyManager.setPasswordMinimumLength(component, passcodeConfiguration.getMinLength());

                devicePolicyManager.setMaximumTimeToLock(component, TimeUnit.SECONDS.toMillis(passcodeConfiguration.getIdleTime()));

                final int maxFailedPasswordsForWipe = passcodeConfiguration.getMaxFailedPasswordsForWipe();
                // Only values from 4 to 16 inclusive are written: 10 is applied, while 3 or 20
                // leaves the device's current setting unchanged.
                if (maxFailedPasswordsForWipe >= 4 && maxFailedPasswordsForWipe <= 16)
                {
                    devicePolicyManager.setMaximumFailedPasswordsForWipe(component, passcodeConfiguration.getMaxFailedPasswordsForWipe());
                }
            }

            // Runs on every Android version, including 10 and later, because it acts through Knox
            // rather than DevicePolicyManager.
            setBiometricRestrictions();

            callback.success();
        }
        catch (SecurityException e)
        {
            callback.failure(e);
        }
    }

    /**
     * Maps the quality name to the resource shown in the quality row.
     */
    private int getQualityResource()
    {
        // A null quality is switched on as an empty name, because a switch on a null String
        // throws NullPointerException. Unknown names map to unspecified.
        switch (Objects.toString(passcodeConfiguration.getQuality(), ""))
        {
            case "ALPHABETIC":
                return ResourceIds.passcode_quality_alphabetic;

            case "ALPHANUMERIC":
                return ResourceIds.passcode_quality_alphanumeric;

            case "COMPLEX":
                return ResourceIds.passcode_quality_complex;

            case "NUMERIC":
                return ResourceIds.passcode_quality_numeric;

            case "NUMERIC_COMPLEX":
                return ResourceIds.passcode_quality_numeric_complex;

            case "BIOMETRIC_WEAK":
                return ResourceIds.passcode_quality_biometric_weak;

            case "SOMETHING":
                return ResourceIds.passcode_quality_something;

            default:
                return ResourceIds.passcode_quality_unspecified;
        }
    }

    /**
     * Returns true at the first check where this policy's quality level or a minimum count is
     * greater than the other's; a greater count after a smaller one still counts. Example: with
     * equal quality, minLength 4 against 6 and minLetters 2 against 0 give true. If all values are
     * equal, the result is false.
     */
    private boolean isStricterThan(PasscodeConfiguration otherPasscodeConfiguration)
    {
        boolean stricter = false;

        int ourQuality = PasswordQuality.toLevel(passcodeConfiguration.getQuality());
        int otherQuality = PasswordQuality.toLevel(otherPasscodeConfiguration.getQuality());

        // Without a quality requirement this configuration is never stricter
        if (passcodeConfiguration.getQuality() == null)
        {
            stricter = false;
        }
        else if (otherPasscodeConfiguration.getQuality() == null)
        {
            stricter = true;
        }
        else if (ourQuality > otherQuality)
        {
            stricter = true;
        }
        else if (ourQuality < otherQuality)
        {
            stricter = false;
        }
        else if (passcodeConfiguration.getMinLength() > otherPasscodeConfiguration.getMinLength())
        {
            stricter = true;
        }
        else if (passcodeConfiguration.getMinLetters() > otherPasscodeConfiguration.getMinLetters())
        {
            stricter = true;
        }
        else if (passcodeConfiguration.getMinLowerCase() > otherPasscodeConfiguration.getMinLowerCase())
        {
            stricter = true;
        }
        else if (passcodeConfiguration.getMinNonLetter() > otherPasscodeConfiguration.getMinNonLetter())
        {
            stricter = true;
        }
        else if (passcodeConfiguration.getMinNumeric() > otherPasscodeConfiguration.getMinNumeric())
        {
            stricter = true;
        }
        else if (passcodeConfiguration.getMinSymbols() > otherPasscodeConfiguration.getMinSymbols())
        {
            stricter = true;
        }
        else if (passcodeConfiguration.getMinUpperCase() > otherPasscodeConfiguration.getMinUpperCase())
        {
            stricter = true;
        }

        return stricter;
    }

    /**
     * On Knox API 12 and later, turns on every biometric type that the Knox level knows. The mask
     * is 1 at level 12, 3 from 13 and 7 from 23. A SecurityException is logged and not rethrown.
     */
    private void resetBiometricRestrictions()
    {
        if (Relution.isKnoxAvailable() && KnoxVersion.apiLevel >= 12)
        {
            try
            {
                final PasswordPolicy passwordPolicy = Relution.getKnox().getPasswordPolicy();
                // 1: fingerprint
                int flags = 1;
                if (KnoxVersion.apiLevel >= 13)
                {
                    // 2: iris
                    flags |= 2;

                    if (KnoxVersion.apiLevel >= 23)
                    {
                        // 4: face
                        flags |= 4;
                    }
                }

                passwordPolicy.setBiometricAuthenticationEnabled(flags, true);
            }
            catch (SecurityException e)
            {
                Logger2.logError(e);
            }
        }
    }

    /**
     * Zeroes every complexity count, the history length and the expiration timeout, which resets
     * the values that setComplexQualityAttributes writes.
     */
    private void resetComplexQualityAttributes(ComponentName component, DevicePolicyManager devicePolicyManager)
    {
        devicePolicyManager.setPasswordMinimumLetters(component, 0);
        devicePolicyManager.setPasswordMinimumLowerCase(component, 0);
        devicePolicyManager.setPasswordMinimumUpperCase(component, 0);
        devicePolicyManager.setPasswordMinimumNonLetter(component, 0);
        devicePolicyManager.setPasswordMinimumNumeric(component, 0);
        devicePolicyManager.setPasswordMinimumSymbols(component, 0);
        devicePolicyManager.setPasswordHistoryLength(component, 0);
        devicePolicyManager.setPasswordExpirationTimeout(component, 0L);
    }

    /**
     * Does nothing when this policy has no stored violation.
     */
    private void resetViolation()
    {
        Violation violation = violationDao.getViolation(this);

        if (violation != null)
        {
            violationDao.delete(violation);
        }
    }

    /**
     * Builds a mask of only the biometric types the policy disallows and that the Knox level
     * supports, then disables them. Types the policy allows are left in their current state.
     * Example: at Knox level 13 with fingerprint allowed and iris and face disallowed, the mask is
     * 2, because face needs level 23. A mask of 0 makes no call.
     */
    private void setBiometricRestrictions()
    {
        if (Relution.isKnoxAvailable() && KnoxVersion.apiLevel >= 12)
        {
            try
            {
                final PasswordPolicy passwordPolicy = Relution.getKnox().getPasswordPolicy();
                int flags = 0;

                if (!passcodeConfiguration.isAllowBiometricAuthenticationFingerprint())
                {
                    // 1: fingerprint
                    flags |= 1;
                }

                if (!passcodeConfiguration.isAllowBiometricAuthenticationIris() &&
                    KnoxVersion.apiLevel >= 13)
                {
                    // 2: iris
                    flags |= 2;
                }

                if (!passcodeConfiguration.isAllowBiometricAuthenticationFace() &&
                    KnoxVersion.apiLevel >= 23)
                {
                    // 4: face
                    flags |= 4;
                }

                if (flags != 0)
                {
                    passwordPolicy.setBiometricAuthenticationEnabled(flags, false);
                }
            }
            catch (SecurityException e)
            {
                Logger2.logError(e);
            }
        }
    }

    /**
     * The complexity counts are written only for COMPLEX quality, but history and expiration are
     * written for every quality.
     */
    private void setComplexQualityAttributes(ComponentName component, DevicePolicyManager devicePolicyManager)
    {
        if (Objects.equals(passcodeConfiguration.getQuality(), "COMPLEX"))
        {
            devicePolicyManager.setPasswordMinimumLetters(component, passcodeConfiguration.getMinLetters());
            devicePolicyManager.setPasswordMinimumLowerCase(component, passcodeConfiguration.getMinLowerCase());
            devicePolicyManager.setPasswordMinimumNonLetter(component, passcodeConfiguration.getMinNonLetter());
            devicePolicyManager.setPasswordMinimumNumeric(component, passcodeConfiguration.getMinNumeric());
            devicePolicyManager.setPasswordMinimumSymbols(component, passcodeConfiguration.getMinSymbols());
            devicePolicyManager.setPasswordMinimumUpperCase(component, passcodeConfiguration.getMinUpperCase());
        }

        // Days become milliseconds, so a maxAge of 90 becomes 7776000000.
        final long maxAge = TimeUnit.DAYS.toMillis(passcodeConfiguration.getMaxAge());

        devicePolicyManager.setPasswordHistoryLength(component, passcodeConfiguration.getPasscodeHistory());
        devicePolicyManager.setPasswordExpirationTimeout(component, maxAge);
    }

    /**
     * Without active admin, no setting can be written, so the method returns at once. Below
     * Android 10 it zeroes the DevicePolicyManager settings, and biometric unlock is re-enabled on
     * every version. A SecurityException is logged and not passed on.
     */
    private void disablePasswordRestriction()
    {
        if (!Relution.isAdminActive())
        {
            // Not an admin
            return;
        }

        try
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            {
                final DevicePolicyManager devicePolicyManager = Relution.getDevicePolicyManager();
                final ComponentName component = Relution.getAdmin().getComponentName();

                devicePolicyManager.setPasswordMinimumLength(component, 0);
                devicePolicyManager.setPasswordQuality(component, 0);

                resetComplexQualityAttributes(component, devicePolicyManager);

                devicePolicyManager.setMaximumTimeToLock(component, 0L);
                devicePolicyManager.setMaximumFailedPasswordsForWipe(component, 0);
            }

            resetBiometricRestrictions();
        }
        catch (SecurityException e)
        {
            Logger2.logError(e);
        }
    }

    /**
     * Opens the system screen for setting a new password. FLAG_ACTIVITY_NEW_TASK is added because
     * the context may not be an Activity. The method returns false when nothing resolves the
     * intent or the start throws ActivityNotFoundException, which makes doEnforce show a dialog
     * instead.
     */
    private boolean startPasscodeActivity(Context context)
    {
        try
        {
            Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (!IntentResolver.canResolve(context, intent))
            {
                return false;
            }

            context.startActivity(intent);

            return true;
        }
        catch (ActivityNotFoundException e)
        {
            Logger2.logError(e, "Unable to start passcode activity");

            return false;
        }
    }

    /**
     * Replaces the configuration that every later call reads, including getUuid, isEnabled and the
     * merge check.
     */
    public void setPasscodeConfiguration(PasscodeConfiguration passcodeConfiguration)
    {
        this.passcodeConfiguration = passcodeConfiguration;
    }
}
