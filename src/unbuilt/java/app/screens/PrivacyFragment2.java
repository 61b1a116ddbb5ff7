/*
 * Privacy consent screen where the user accepts or declines. On both paths postCallback stores the
 * crash report choice, marks the privacy settings as set and calls saveConsent before handing on.
 * Dependencies are injected in onCreate through the application component, so consentStore is set
 * before any click.
 */
package app.screens;

import static app.resources.ColorIds.LINK_COLOR;
import static app.resources.ResourceIds.BUTTON_CONTINUE;
import static app.resources.ResourceIds.PRIVACY_DIALOG_MESSAGE;
import static app.resources.ResourceIds.PRIVACY_DIALOG_TITLE;
import static app.resources.ResourceIds.PRIVACY_LINK_SUFFIX;

import app.device.SessionHandler;

import app.databinding.PrivacyBinding;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.misalia.relution.Relution;

public class PrivacyFragment2 extends EnrollmentBaseFragment
{
	SessionHandler consentStore;
	/**
	 * Obtained at construction; its component injects consentStore in onCreate.
	 */
	private final Relution relution = Relution.getInstance();
	private PrivacyBinding binding;

	public PrivacyFragment2()
	{
	}

	/**
	 * Every exit path stores the choices first: preferences are written with apply, then
	 * saveConsent runs, then the base callback.
	 */
	@Override
	protected void postCallback()
	{
		final Context context = getContext();
		final SharedPreferences preferences = PreferenceManager
			.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("prefs_privacy_crash_reports_enabled",
			binding.crashReportsCheckBox.isChecked());
		// Records that a choice was made, whichever it was.
		editor.putBoolean("prefs_privacy_is_set", true);
		editor.apply();
		consentStore.saveConsent();
		super.postCallback();
	}

	@Override
	public void onCreate(final Bundle state)
	{
		super.onCreate(state);
		relution.getComponent().inject(this);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
		final ViewGroup container, final Bundle savedInstanceState)
	{
		binding = PrivacyBinding.inflate(inflater);
		binding.consentCheckBox.setOnCheckedChangeListener(
			this::onConsentToggled);
		// Makes the links in the policy text clickable.
		binding.policyText.setMovementMethod(LinkMovementMethod.getInstance());
		binding.learnMoreText.setOnClickListener(this::showPrivacyDialog);
		highlightSuffix(binding.learnMoreText);
		binding.acceptButton.setOnClickListener(this::onAcceptClick);
		binding.declineButton.setOnClickListener(this::onDeclineClick);
		return binding.getRoot();
	}

	/**
	 * Appends the suffix after a space and colors only the suffix. For text "Read" and suffix
	 * "more" the result "Read more" has length 9 and the span covers 5 to 9.
	 */
	private void highlightSuffix(final TextView text)
	{
		final CharSequence originalText = text.getText();
		final CharSequence suffix = getText(PRIVACY_LINK_SUFFIX);
		final String textWithSuffix = String.format("%s %s", originalText,
			suffix);
		final SpannableString spannableString = new SpannableString(
			textWithSuffix);
		final Context context = text.getContext();
		final int linkColor = ContextCompat.getColor(context, LINK_COLOR);
		spannableString.setSpan(new ForegroundColorSpan(linkColor),
			textWithSuffix.length() - suffix.length(),
			textWithSuffix.length(),
			Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		text.setText(spannableString);
	}

	@SuppressWarnings("unused")
	private void onConsentToggled(final CompoundButton ignored,
		final boolean enabled)
	{
		// Decline is enabled only while the consent box is checked.
		binding.declineButton.setEnabled(enabled);
	}

	@SuppressWarnings("unused")
	private void onAcceptClick(final View ignored)
	{
		// Both boxes are checked first so postCallback stores crash reports as enabled.
		binding.consentCheckBox.setChecked(true);
		binding.crashReportsCheckBox.setChecked(true);
		postCallback();
	}

	@SuppressWarnings("unused")
	private void onDeclineClick(final View ignored)
	{
		// Decline keeps whatever the crash report box currently shows.
		postCallback();
	}


	private void showPrivacyDialog(final View ignored)
	{
		// The positive button has no listener, so it only closes the dialog.
		new AlertDialog.Builder(getContext())
			.setTitle(PRIVACY_DIALOG_TITLE)
			.setMessage(PRIVACY_DIALOG_MESSAGE)
			.setPositiveButton(BUTTON_CONTINUE, null)
			.show();
	}
}
