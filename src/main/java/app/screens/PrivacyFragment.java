/*
 * Asks the user to accept the privacy terms and chooses whether crash reports are enabled. The
 * switch starts from the stored preference. Accepting saves it together with a flag that the
 * choice was made and then moves the flow on; declining cancels; tapping the link text opens an
 * information dialog.
 */
package app.screens;

import app.resources.ColorIds;
import app.resources.IdIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.ui.fragments.TimedCallbackFragment;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

public class PrivacyFragment extends TimedCallbackFragment {
    /**
     * Read only when accept is tapped; its initial state comes from the stored preference.
     */
    private SwitchCompat crashReportsSwitch;

    // Appends the link suffix to the text and colours only that suffix.
    private void highlightSuffix(TextView textView) {
        CharSequence text = textView.getText();
        CharSequence suffix = getText(ResourceIds.privacyLinkSuffix);
        // The suffix follows one space, so the coloured span starts at the full length minus the
        // suffix length. With text "Read more" and suffix "here", the result is "Read more here"
        // and characters 10 to 14 are coloured.
        String fullText = String.format("%s %s", text, suffix);
        SpannableString spannableString = new SpannableString(fullText);
        spannableString.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(textView.getContext(), ColorIds.highlightColor)),
                fullText.length() - suffix.length(),
                fullText.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);
    }

    private void onDeclineClicked(View view) {
        // Declining stores nothing, so the privacy-set flag stays as it was.
        cancel();
    }

    private void onPrivacyInfoClicked(View view) {
        new AlertDialog.Builder(getContext())
                .setTitle(ResourceIds.privacyInfoTitle)
                .setMessage(ResourceIds.privacyInfoMessage)
                .setPositiveButton(ResourceIds.okButton, null)
                .show();
    }

    private void onAcceptClicked(View view) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        // Saves the switch state and marks privacy as set in one edit; apply writes asynchronously
        // before the flow moves on.
        edit.putBoolean("prefs_privacy_crash_reports_enabled", this.crashReportsSwitch.isChecked());
        edit.putBoolean("prefs_privacy_is_set", true);
        edit.apply();
        postCallback();
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View root = inflater.inflate(StringIds.privacyLayout, container, false);
        this.crashReportsSwitch = root.findViewById(IdIds.crashReportsSwitch);
        TextView textView = root.findViewById(IdIds.privacyLink);
        textView.setOnClickListener(view -> onPrivacyInfoClicked(view));
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A missing preference shows the switch turned off.
        this.crashReportsSwitch.setChecked(defaultSharedPreferences.getBoolean("prefs_privacy_crash_reports_enabled", false));
        root.findViewById(IdIds.declineButton).setOnClickListener(view -> onDeclineClicked(view));
        root.findViewById(IdIds.acceptButton).setOnClickListener(view -> onAcceptClicked(view));
        // The text the layout already contains is used as the start of the highlighted string.
        highlightSuffix(textView);
        return root;
    }
}
