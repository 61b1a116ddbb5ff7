/*
 * A step in a step flow where the user opts in or out of analytics, crash reports and push
 * messages. onCreateView inflates and binds the layout, sets the three switches from the default
 * SharedPreferences and adds a coloured "more" suffix to each info text. Tapping an info text
 * opens a dialog with that topic's privacy text. Next saves the switch states and then completes
 * the step, and cancel cancels it. onCreateView and onNextClick must use the same preference key
 * strings, or saved choices will not show again.
 */
package com.misalia.relution.ui.fragments;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.misalia.relution.R;
import com.misalia.relution.ui.fragments.base.StepFragment;

public class TermsAndConditionsOptInFragment extends StepFragment
{
    /**
     * Assigned by the generated view binding during ButterKnife.bind in onCreateView, as are the
     * other bound fields. They are null before that call.
     */
    @BindView(R.id.terms_opt_in_analytics)
    SwitchCompat analytics;

    @BindView(R.id.terms_opt_in_analytics_info)
    TextView analyticsInfo;

    @BindView(R.id.terms_opt_in_crash_reports)
    SwitchCompat crashReports;

    @BindView(R.id.terms_opt_in_crash_reports_info)
    TextView crashReportsInfo;

    @BindView(R.id.terms_opt_in_push_messages)
    SwitchCompat pushMessages;

    @BindView(R.id.terms_opt_in_push_messages_info)
    TextView pushMessagesInfo;

    /**
     * Shows a dialog with a single close button. Its null listener means the button only dismisses
     * the dialog.
     */
    @OnClick(R.id.terms_opt_in_analytics_info)
    void onAnalyticsInfoClick()
    {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.terms_privacy_preferences_analytics)
                .setMessage(R.string.terms_privacy_personal_data_analytics)
                .setPositiveButton(R.string.close, null)
                .show();
    }

    @OnClick(R.id.terms_cancel)
    void onCancelClick()
    {
        cancelStep();
    }

    @OnClick(R.id.terms_opt_in_crash_reports_info)
    void onCrashReportsInfoClick()
    {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.terms_privacy_preferences_crash_reports)
                .setMessage(R.string.terms_privacy_personal_data_crash_reports)
                .setPositiveButton(R.string.close, null)
                .show();
    }

    @OnClick(R.id.terms_next)
    void onNextClick()
    {
        // All four values go into one editor and are applied together, so the stored choices stay
        // consistent with each other.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("prefs_privacy_analytics_enabled", analytics.isChecked());
        editor.putBoolean("prefs_privacy_crash_reports_enabled", crashReports.isChecked());
        editor.putBoolean("prefs_privacy_push_messages_enabled", pushMessages.isChecked());
        // Records that a choice was made, even when all three switches are off. This tells
        // "declined everything" apart from "never asked".
        editor.putBoolean("prefs_privacy_is_set", true);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        // Code that runs after completeStep therefore already reads the new values.
        editor.apply();
        completeStep();
    }

    @OnClick(R.id.terms_opt_in_push_messages_info)
    void onPushMessagesInfoClick()
    {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.terms_privacy_preferences_push_messages)
                .setMessage(R.string.terms_privacy_personal_data_push_messages)
                .setPositiveButton(R.string.close, null)
                .show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_terms_and_conditions_opt_in, container, false);
        ButterKnife.bind(this, view);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A missing key reads as false, so on a first visit all three switches start off.
        analytics.setChecked(preferences.getBoolean("prefs_privacy_analytics_enabled", false));
        crashReports.setChecked(preferences.getBoolean("prefs_privacy_crash_reports_enabled", false));
        pushMessages.setChecked(preferences.getBoolean("prefs_privacy_push_messages_enabled", false));

        // Runs once per inflation. Each call adds the suffix to the text that the layout just set.
        appendMoreLink(analyticsInfo);
        appendMoreLink(crashReportsInfo);
        appendMoreLink(pushMessagesInfo);

        return view;
    }

    private void appendMoreLink(TextView textView)
    {
        // The result is a plain String, so any spans in the original text are lost.
        CharSequence first = textView.getText();
        CharSequence second = getText(R.string.terms_privacy_more);
        String text = String.format("%s %s", first, second);
        Spannable spannable = new SpannableString(text);
        int color = ContextCompat.getColor(textView.getContext(), R.color.text_action_default);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        // The span covers only the appended suffix. For example, "Share usage" (11 chars) plus
        // "More" (4) gives "Share usage More" (16), and the span runs from 12 to 16.
        int spanStart = text.length() - second.length();
        int spanEnd = text.length();
        spannable.setSpan(colorSpan, spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spannable);
    }
}
