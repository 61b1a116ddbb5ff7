/*
 * Wires the opt-in fragment to its inflated layout. The constructor looks up each required view by
 * id, casts it to the field's type and assigns it to the fragment. Clickable views get a
 * DebouncingOnClickListener that forwards to the fragment's matching handler. The description
 * strings appear in the exception thrown when a view is missing or has the wrong type. Because the
 * constructor dereferences every id, the layout must contain all five.
 */
package com.misalia.relution.ui.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class TermsAndConditionsOptInFragment_ViewBinding implements Unbinder
{
    public TermsAndConditionsOptInFragment_ViewBinding(final TermsAndConditionsOptInFragment fragment, View view)
    {
        fragment.analytics = Utils.findRequiredViewAsType(view, R.id.terms_opt_in_analytics, "field 'analytics'", SwitchCompat.class);
        // The info view is both a field and a click target. It is found once, cast for the field,
        // and then the same instance gets the listener.
        View view1 = Utils.findRequiredView(view, R.id.terms_opt_in_analytics_info, "field 'analyticsInfo' and method 'onAnalyticsInfoClick'");
        fragment.analyticsInfo = Utils.castView(view1, R.id.terms_opt_in_analytics_info, "field 'analyticsInfo'", TextView.class);
        // DebouncingOnClickListener drops a click that arrives while a previous click is still
        // being handled. Quick double taps therefore open only one dialog.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view4)
            {
                fragment.onAnalyticsInfoClick();
            }
        });
        fragment.crashReports = Utils.findRequiredViewAsType(view, R.id.terms_opt_in_crash_reports, "field 'crashReports'", SwitchCompat.class);
        View view2 = Utils.findRequiredView(view, R.id.terms_opt_in_crash_reports_info, "field 'crashReportsInfo' and method 'onCrashReportsInfoClick'");
        fragment.crashReportsInfo = Utils.castView(view2, R.id.terms_opt_in_crash_reports_info, "field 'crashReportsInfo'", TextView.class);
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view4)
            {
                fragment.onCrashReportsInfoClick();
            }
        });
        fragment.pushMessages = Utils.findRequiredViewAsType(view, R.id.terms_opt_in_push_messages, "field 'pushMessages'", SwitchCompat.class);
        View view3 = Utils.findRequiredView(view, R.id.terms_opt_in_push_messages_info, "field 'pushMessagesInfo' and method 'onPushMessagesInfoClick'");
        fragment.pushMessagesInfo = Utils.castView(view3, R.id.terms_opt_in_push_messages_info, "field 'pushMessagesInfo'", TextView.class);
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view4)
            {
                fragment.onPushMessagesInfoClick();
            }
        });
        // Cancel and next are click targets only, so they get a listener but no fragment field.
        View view4 = Utils.findRequiredView(view, R.id.terms_cancel, "method 'onCancelClick'");
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1)
            {
                fragment.onCancelClick();
            }
        });
        View view5 = Utils.findRequiredView(view, R.id.terms_next, "method 'onNextClick'");
        // Because of the debouncing, a double tap on next saves the preferences and completes the
        // step only once.
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view6)
            {
                fragment.onNextClick();
            }
        });
    }

    /**
     * Does nothing. The fragment keeps its view references and the listeners stay attached after
     * unbinding.
     */
    @Override
    public void unbind()
    {
    }
}
