/*
 * Holds a passcode policy whose settings Gson fills from the serialized names on the fields, then
 * applies, checks and displays them. doEnable pushes the settings to DevicePolicyManager and,
 * where available, to Knox biometric controls. doDisable zeroes the same settings and deletes the
 * stored violation. checkCompliance picks a missing, insufficient or resolved outcome, and
 * doEnforce opens the system set-new-password screen or hands over to the device admin policy when
 * no admin is active. isMergeable uses isStricterThan to rank two policies, first by quality level
 * and then by the per-character minimums.
 */
package com.misalia.relution.model.policies;

import android.annotation.TargetApi;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.R;
import com.misalia.relution.Relution;
import platform.AndroidVersion;
import com.misalia.relution.core.device.QualityLevels;
import com.misalia.relution.model.entities.mdm.Violation;
import com.misalia.relution.model.entities.mdm.ViolationBuilder;
import com.misalia.relution.model.security.PasscodeChecker;
import com.samsung.android.knox.devicesecurity.PasswordPolicy;

import app.packages.IntentUtils;
import toolkit.android.util.NumberFormatter;
import common.core.util.ObjectUtils;

import logging.Logger;

import java.util.concurrent.TimeUnit;

/**
 * TargetApi only silences lint for the API 21 calls; getQualityCompat and getNotCompatibleResource
 * still test SDK_INT against LOLLIPOP at run time.
 */
@TargetApi(21)
public class PasscodePolicy extends BasePolicy {

	/**
	 * Takes the quality name; both the missing and insufficient violations use this text.
	 */
	private static final String REASON_QUALITY_INSUFFICIENT = "Screen lock does not satisfy required quality \"%s\".";

	private static final String REASON_RESOLVED = "Screen lock quality \"%s\" is enforced.";

	/**
	 * Arguments are, in order, the quality name, Build.VERSION.RELEASE and Build.VERSION.SDK_INT;
	 * the last must be an integer for %d.
	 */
	private static final String REASON_UNSUPPORTED_QUALITY = "Passcode strength \"%s\" is unsupported on Android %s (API v%d).";


	@Expose
	@SerializedName("allowBiometricAuthenticationFace")
	private boolean allowBiometricAuthenticationFace;

	@Expose
	@SerializedName("allowBiometricAuthenticationFingerprint")
	private boolean allowBiometricAuthenticationFingerprint;

	@Expose
	@SerializedName("allowBiometricAuthenticationIris")
	private boolean allowBiometricAuthenticationIris;

	/**
	 * Seconds of idle time; doEnable converts it to milliseconds, so 300 becomes 300000 ms, and 0
	 * leaves no lock timeout.
	 */
	@Expose
	@SerializedName(value = "idleTime")
	private int idleTime;

	/**
	 * Days until the passcode expires; converted to milliseconds for the expiration timeout, but
	 * listed in the properties as the raw day count.
	 */
	@Expose
	@SerializedName(value = "maxAge")
	private int maxAge;

	/**
	 * Applied by doEnable only when it lies between 4 and 16 inclusive, yet listed in the
	 * properties whenever it is above 0.
	 */
	@Expose
	@SerializedName(value = "maxFailedPasswordsForWipe")
	private int maxFailedPasswordsForWipe;

	/**
	 * Always applied by doEnable, but hidden from the properties when quality is BIOMETRIC_WEAK.
	 */
	@Expose
	@SerializedName(value = "minLength")
	private int minLength;

	@Expose
	@SerializedName(value = "minLetters")
	private int minLetters;

	@Expose
	@SerializedName(value = "minLowerCase")
	private int minLowerCase;

	@Expose
	@SerializedName(value = "minNonLetter")
	private int minNonLetter;

	@Expose
	@SerializedName(value = "minNumeric")
	private int minNumeric;

	@Expose
	@SerializedName(value = "minSymbols")
	private int minSymbols;

	/**
	 * The character minimums are sent to the device only when quality is COMPLEX, while
	 * isStricterThan compares them for every quality.
	 */
	@Expose
	@SerializedName(value = "minUpperCase")
	private int minUpperCase;

	@Expose
	@SerializedName("passcodeHistory")
	private int passcodeHistory;

	/**
	 * Quality name such as NUMERIC or COMPLEX; null means no quality, and QualityLevels.getLevel
	 * turns the name into the int used both as the DevicePolicyManager quality and as the
	 * strictness level.
	 */
	@Expose
	@SerializedName("quality")
	private String quality;


	public PasscodePolicy() {
		super(R.string.policy_passcode_name);
	}


	/**
	 * Pending violation that becomes violated if still pending after ten minutes.
	 */
	private void createViolationPasscodeInsufficient(ViolationBuilder builder) {
		builder.setStatus("PENDING");
		builder.setReason(REASON_QUALITY_INSUFFICIENT, quality);
		builder.setResolution(R.string.policy_passcode_violation_resolution);
		builder.setShowNotification(true);
		builder.setViolatedIfPendingAfter(10, TimeUnit.MINUTES);
	}

	/**
	 * Same status, reason text, resolution and ten-minute grace period as the insufficient case.
	 */
	private void createViolationPasscodeMissing(ViolationBuilder builder) {
		builder.setStatus("PENDING");
		builder.setReason(REASON_QUALITY_INSUFFICIENT, quality);
		builder.setResolution(R.string.policy_passcode_violation_resolution);
		builder.setShowNotification(true);
		builder.setViolatedIfPendingAfter(10, TimeUnit.MINUTES);
	}

	/**
	 * Returns false without an active admin or on a SecurityException; resets made before the
	 * exception stay in effect.
	 */
	private boolean disablePasswordRestriction() {
		if (!Relution.isAdminActive()) {
			return false;
		}
		try {
			DevicePolicyManager devicePolicyManager = Relution.getDevicePolicyManager();
			ComponentName adminComponent = Relution.getAdminReceiver().getComponentName();

			// Reset minium length and quality.
			devicePolicyManager.setPasswordMinimumLength(adminComponent, 0);
			devicePolicyManager.setPasswordQuality(adminComponent, DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);

			// Reset complex attributes.
			resetComplexQualityAttributes(adminComponent, devicePolicyManager);

			// Reset biometric restrictions.
			resetBiometricRestrictions();

			// Clear maximum time to lock and wipe restrictions.
			devicePolicyManager.setMaximumTimeToLock(adminComponent, 0);
			// A value of 0 removes both the lock timeout and the wipe threshold.
			devicePolicyManager.setMaximumFailedPasswordsForWipe(adminComponent, 0);
		} catch (SecurityException e) {
			Logger.log(e);
			return false;
		}
		return true;
	}

	/**
	 * On API 19, for example, NUMERIC_COMPLEX becomes ALPHABETIC; any other value, including null,
	 * is returned unchanged.
	 */
	private String getQualityCompat() {
		// Fall back to ALPHABETIC before Lollipop as NUMERIC_COMPLEX is unsupported there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP &&
			ObjectUtils.equals(quality, "NUMERIC_COMPLEX")) {
			return "ALPHABETIC";
		}
		return quality;
	}

	/**
	 * A null quality is switched on as an empty name, because switching on a null String throws NullPointerException.
	 * Unknown names map to the unspecified label.
	 */
	private int getQualityResource() {
		switch (quality == null ? "" : quality) {
			case "BIOMETRIC_WEAK":
				return R.string.policy_passcode_quality_biometric_weak;
			case "SOMETHING":
				return R.string.policy_passcode_quality_something;
			case "NUMERIC":
				return R.string.policy_passcode_quality_numeric;
			case "ALPHABETIC":
				return R.string.policy_passcode_quality_alphabetic;
			case "ALPHANUMERIC":
				return R.string.policy_passcode_quality_alphanumeric;
			case "COMPLEX":
				return R.string.policy_passcode_quality_complex;
			case "NUMERIC_COMPLEX":
				return R.string.policy_passcode_quality_numeric_complex;
			default:
				return R.string.policy_passcode_quality_unspecified;
		}
	}

	/**
	 * Both levels are computed before the null checks, so getLevel is called with null names too.
	 * Equal settings return false, so a policy is never stricter than an identical one.
	 * passcodeHistory, maxAge, idleTime and the wipe threshold play no part.
	 */
	private boolean isStricterThan(PasscodePolicy rhs) {
		int lhsLevel = QualityLevels.getLevel(quality);
		int rhsLevel = QualityLevels.getLevel(rhs.quality);
		// A null quality here returns false even when rhs also has none.
		if (quality == null) {
			// no additional passcode restrictions if no quality is set
			return false;
		}
		if (rhs.quality == null) {
			// passcode is always stricter if quality is set
			return true;
		}
		if (lhsLevel > rhsLevel) {
			// unconditionally stricter if quality level is higher
			return true;
		}
		if (lhsLevel < rhsLevel) {
			// unconditionally NOT stricter if quality level is lower
			return false;
		}
		// The first attribute where this policy is higher decides: minLength 8 against 6 returns
		// true even if minSymbols is 0 against 2.
		if (minLength > rhs.minLength) {
			return true;
		}
		if (minLetters > rhs.minLetters) {
			return true;
		}
		if (minLowerCase > rhs.minLowerCase) {
			return true;
		}
		if (minNonLetter > rhs.minNonLetter) {
			return true;
		}
		if (minNumeric > rhs.minNumeric) {
			return true;
		}
		if (minSymbols > rhs.minSymbols) {
			return true;
		}
		if (minUpperCase > rhs.minUpperCase) {
			return true;
		}
		return false;
	}

	private void resetBiometricRestrictions() {
		// Nothing happens without Knox or when apiLevel is below 12.
		if (!Relution.isKnoxAvailable() || AndroidVersion.apiLevel < 12) {
			return;
		}
		try {
			// 1 = fingerprint, 2 = iris, 4 = face
			int restrictions = 1;
			if (AndroidVersion.apiLevel >= 13) {
				restrictions |= 2;
			}
			if (AndroidVersion.apiLevel >= android.os.Build.VERSION_CODES.M) {
				restrictions |= 4;
			}
			Relution.getKnoxDeviceSecurity()
				.getPasswordPolicy()
				.setBiometricAuthenticationEnabled(restrictions, true);
		} catch (SecurityException e) {
			// Knox security errors are logged and swallowed, so disabling continues.
			Logger.log(e);
		}
	}

	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
	private void resetComplexQualityAttributes(ComponentName adminComponent, DevicePolicyManager devicePolicyManager) {
		devicePolicyManager.setPasswordMinimumLetters(adminComponent, 0);
		devicePolicyManager.setPasswordMinimumLowerCase(adminComponent, 0);
		devicePolicyManager.setPasswordMinimumUpperCase(adminComponent, 0);
		devicePolicyManager.setPasswordMinimumNonLetter(adminComponent, 0);
		devicePolicyManager.setPasswordMinimumNumeric(adminComponent, 0);
		devicePolicyManager.setPasswordMinimumSymbols(adminComponent, 0);
		devicePolicyManager.setPasswordHistoryLength(adminComponent, 0);
		devicePolicyManager.setPasswordExpirationTimeout(adminComponent, 0);
	}

	private void resetViolation() {
		Violation violation = Violation.getByPolicy(this);
		if (violation != null) {
			violation.delete();
		}
	}

	/**
	 * The mask holds only the disallowed types, and allowed types are not enabled again here. With
	 * fingerprint and iris disallowed on apiLevel 13 or higher and face allowed, the mask is 1|2 =
	 * 3.
	 */
	private void setBiometricRestrictions() {
		if (!Relution.isKnoxAvailable() || AndroidVersion.apiLevel < 12) {
			return;
		}
		try {
			PasswordPolicy passwordPolicy = Relution.getKnoxDeviceSecurity().getPasswordPolicy();
			// 1 = fingerprint, 2 = iris, 4 = face
			int restrictions = 0;
			if (!allowBiometricAuthenticationFingerprint) {
				restrictions |= 1;
			}
			if (!allowBiometricAuthenticationIris && AndroidVersion.apiLevel >= 13) {
				restrictions |= 2;
			}
			if (!allowBiometricAuthenticationFace && AndroidVersion.apiLevel >= android.os.Build.VERSION_CODES.M) {
				restrictions |= 4;
			}
			// Skips the Knox call when every type is allowed.
			if (restrictions != 0) {
				passwordPolicy.setBiometricAuthenticationEnabled(restrictions, false);
			}
		} catch (SecurityException e) {
			Logger.log(e);
		}
	}

	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
	private void setComplexQualityAttributes(ComponentName adminComponent, DevicePolicyManager devicePolicyManager) {
		// Set complex quality attributes.
		if (ObjectUtils.equals(quality, "COMPLEX")) {
			devicePolicyManager.setPasswordMinimumLetters(adminComponent, minLetters);
			devicePolicyManager.setPasswordMinimumLowerCase(adminComponent, minLowerCase);
			devicePolicyManager.setPasswordMinimumNonLetter(adminComponent, minNonLetter);
			devicePolicyManager.setPasswordMinimumNumeric(adminComponent, minNumeric);
			devicePolicyManager.setPasswordMinimumSymbols(adminComponent, minSymbols);
			devicePolicyManager.setPasswordMinimumUpperCase(adminComponent, minUpperCase);
		}

		// The local shadows the field, turning days into milliseconds: 90 becomes 7,776,000,000 ms
		// and 0 stays 0.
		long maxAge = TimeUnit.DAYS.toMillis(this.maxAge);

		// Set unconditional attributes.
		devicePolicyManager.setPasswordHistoryLength(adminComponent, passcodeHistory);
		devicePolicyManager.setPasswordExpirationTimeout(adminComponent, maxAge);
	}

	/**
	 * Returns false when no activity resolves the intent or starting it throws; the caller then
	 * shows a dialog. FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity.
	 */
	private boolean startPasscodeActivity(Context context) {
		try {
			Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (!IntentUtils.isResolvable(context, intent)) {
				return false;
			}
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			Logger.log(e, "Unable to start passcode activity");
			return false;
		}
	}


	@Override
	protected void addProperties(Context context, PolicyProperties properties) {
		// Read once and passed to every addInfo call below, so the detail rows show as actionable
		// only with an active admin.
		final boolean isActionable = Relution.isAdminActive();

		// The passcode row has three states: no admin gives an error plus info, no passcode gives
		// an error, and otherwise a plain entry.
		if (!Relution.isAdminActive()) {
			properties.addError(R.string.policy_admin_violation_resolution);
			properties.addInfo(R.string.policy_passcode_violation_resolution);
		} else if (!PasscodeChecker.isPasscodeSet(context)) {
			properties.addError(R.string.policy_passcode_violation_resolution);
		} else {
			properties.add(R.string.policy_passcode_violation_resolution);
		}

		final int qualityResourceId = getQualityResource();

		// The quality row is unsupported without an admin, and an error when the active password
		// falls short of the configured requirements.
		if (!Relution.isAdminActive()) {
			properties.addUnsupported(qualityResourceId);
		} else if (!Relution.getDevicePolicyManager().isActivePasswordSufficient()) {
			properties.addError(qualityResourceId);
		} else {
			properties.add(qualityResourceId);
		}

		if (!ObjectUtils.equals(quality, "BIOMETRIC_WEAK") && minLength > 0) {
			properties.addInfo(isActionable, R.string.policy_passcode_min_length, minLength);
		}
		if (ObjectUtils.equals(quality, "COMPLEX")) {
			if (minLetters > 0) {
				properties.addInfo(isActionable, R.string.policy_passcode_min_letters, minLetters);
			}
			if (minLowerCase > 0) {
				properties.addInfo(isActionable, R.string.policy_passcode_min_lower_case, minLowerCase);
			}
			if (minUpperCase > 0) {
				properties.addInfo(isActionable, R.string.policy_passcode_min_upper_case, minUpperCase);
			}
			if (minNumeric > 0) {
				properties.addInfo(isActionable, R.string.policy_passcode_min_numeric, minNumeric);
			}
			if (minSymbols > 0) {
				properties.addInfo(isActionable, R.string.policy_passcode_min_symbols, minSymbols);
			}
		}
		if (maxAge > 0) {
			properties.addInfo(isActionable, R.string.policy_passcode_max_age, maxAge);
		}
		if (idleTime > 0) {
			// idleTime is formatted through NumberFormatter as a double with the context, not
			// inserted as a raw int.
			properties.addInfo(isActionable, R.string.policy_passcode_idle_time, NumberFormatter.of((double) idleTime).format(context));
		}
		if (passcodeHistory > 0) {
			// passcodeHistory is passed twice, once to choose the plural form and once as the
			// format argument.
			properties.addQuantityInfo(isActionable, R.plurals.policy_passcode_history, passcodeHistory, passcodeHistory);
		}
		if (maxFailedPasswordsForWipe > 0) {
			properties.addInfo(isActionable, R.string.policy_passcode_max_failed_passwords_for_wipe, maxFailedPasswordsForWipe);
		}
	}

	@Override
	protected void checkCompliance(ViolationBuilder builder) {
		// The admin receiver serves as the context. A missing passcode is checked first, so it
		// takes precedence over an insufficient one.
		if (!PasscodeChecker.isPasscodeSet(Relution.getAdminReceiver())) {
			createViolationPasscodeMissing(builder);
		} else if (!Relution.getDevicePolicyManager().isActivePasswordSufficient()) {
			createViolationPasscodeInsufficient(builder);
		} else {
			builder.resolve(REASON_RESOLVED, quality);
		}
	}

	@Override
	protected void createViolationNotCompatible(ViolationBuilder builder) {
		super.createViolationNotCompatible(builder);
		// super runs first and its reason is then replaced with the quality and OS version text;
		// reversing the order would keep the base reason.
		builder.setReason(REASON_UNSUPPORTED_QUALITY, quality, Build.VERSION.RELEASE, Build.VERSION.SDK_INT);
	}

	@Override
	protected void doDisable(PolicyCallback policy) {
		// The boolean result is ignored, so disabling reports success even without an admin or
		// after a SecurityException.
		disablePasswordRestriction();
		resetViolation();

		// Always succeed immediately for callback.
		policy.success();
	}

	@Override
	protected void doEnable(PolicyCallback callback) {
		try {
			DevicePolicyManager devicePolicyManager = Relution.getDevicePolicyManager();
			ComponentName adminComponent = Relution.getAdminReceiver().getComponentName();

			// Use ALPHABETIC password quality, if NUMERIC_COMPLEX requested, but not running Android 5+ as NUMERIC_COMPLEX is
			// unsupported there.
			String compatibleQuality = getQualityCompat();

			// Knox errors are caught inside this call, while a SecurityException from any
			// DevicePolicyManager call below skips the remaining steps and goes to
			// callback.failure.
			setBiometricRestrictions();

			// Apply complex quality attributes.
			setComplexQualityAttributes(adminComponent, devicePolicyManager);

			// Apply quality, minimum length and idle time attributes.
			int qualityMask = QualityLevels.getLevel(compatibleQuality);
			// Uses the compatible quality, so NUMERIC_COMPLEX on a pre-Lollipop device is set as
			// ALPHABETIC.
			devicePolicyManager.setPasswordQuality(adminComponent, qualityMask);
			devicePolicyManager.setPasswordMinimumLength(adminComponent, minLength);
			// idleTime in seconds, so 60 becomes 60000 ms.
			devicePolicyManager.setMaximumTimeToLock(adminComponent, TimeUnit.SECONDS.toMillis(idleTime));

			// Apply password reset restrictions.
			if (maxFailedPasswordsForWipe >= 4 && maxFailedPasswordsForWipe <= 16) {
				// A value such as 3 or 20 is skipped, and any threshold set earlier is left as it
				// was.
				devicePolicyManager.setMaximumFailedPasswordsForWipe(adminComponent, maxFailedPasswordsForWipe);
			}

			// Notify listener for completion
			callback.success();
		} catch (SecurityException e) {
			callback.failure(e);
		}
	}

	@Override
	protected void doEnforce(PolicyCallback callback, Context context) {
		// If no admin is active, enforce the device admin policy instead.
		if (!Relution.isAdminActive()) {
			// The callback goes to the device admin policy, and this policy does not complete it
			// itself.
			DeviceAdminPolicy.getInstance().enforce(callback, context);
			return;
		}

		Logger.log("Asked to resolve passcode violation, starting password prompt.");

		// Start activity to set a new password.
		if (!startPasscodeActivity(context)) {
			// AlertDialog needs a context that can show windows; callback.completed runs whether
			// or not the dialog appears.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(R.string.policy_passcode_error_intent_message);
			builder.setTitle(R.string.policy_passcode_error_intent_title);
			builder.setPositiveButton(R.string.close, null);
			builder.create().show();
		}

		// Notify listener that both policy and the corresponding alert-dialog have completed.
		callback.completed();
	}

	@Override
	protected boolean isDeviceAdminRequired() {
		return true;
	}

	@Override
	protected boolean isForceRequired(String target) {
		// Returns true for any target.
		return true;
	}

	@Override
	public String getDescription() {
		return getString(R.string.policy_passcode_description);
	}

	/**
	 * 0 means compatible, and isCompatible depends on that value.
	 */
	@Override
	public int getNotCompatibleResource() {
		// Android versions prior to Lollipop do not support NUMERIC_COMPLEX quality.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP &&
				ObjectUtils.equals(quality, "NUMERIC_COMPLEX")) {
			return R.string.policy_passcode_unsupported_numeric_complex;
		}
		return 0;
	}

	@Override
	public boolean isCompatible() {
		return getNotCompatibleResource() == 0;
	}

	@Override
	public boolean isMergeable(BasePolicy mdmPolicy) {
		// Merges with the same instance; another PasscodePolicy merges only if both share the same
		// enabled state and this one is strictly stricter.
		if (mdmPolicy == null) {
			return false;
		} else if (mdmPolicy == this) {
			return true;
		} else if (mdmPolicy instanceof PasscodePolicy) {
			PasscodePolicy passcodePolicy = (PasscodePolicy)mdmPolicy;
			return isEnabled() == passcodePolicy.isEnabled() && isStricterThan(passcodePolicy);
		}
		return false;
	}

	@Override
	public int getExplanation() {
		return R.string.policy_passcode_explanation;
	}

	@Override
	public String getViolationType() {
		// Violation type shared by every outcome of checkCompliance.
		return "PASSCODE_INVALID";
	}

}
