/*
 * Enrols against a stub management server, opens the support screen, clicks one of its buttons and
 * builds the activity that click started. Each test waits for its list adapter to report the
 * expected rows. It then idles the main looper so the RecyclerView lays out child views, and
 * compares one row's text with what the stub server serves. The server is stopped in finally, even
 * when an assertion fails.
 */
package com.misalia.relution.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.device.Enrolment;

import com.misalia.relution.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ManagementServer;

/** The support screen leads to the FAQ and the contact of the server's support settings. */
@RunWith(RobolectricTestRunner.class)
public class SupportFaqActivityTest {

    /** Opens the support screen, taps the button and opens the screen it starts. */
    private static <T extends Activity> T openFromSupport(int button, Class<T> screen) {
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class).setup().get();
        support.findViewById(button).performClick();
        // Robolectric only records the started intent. The test builds the target screen itself
        // from that intent, so it receives the same extras.
        return Robolectric.buildActivity(screen, shadowOf(support).getNextStartedActivity()).setup().get();
    }

    @Test
    public void faqListsTheServersQuestions() throws Exception {
        ManagementServer server = Enrolment.enrol();
        try {
            SupportFaqActivity activity = openFromSupport(R.id.support_faq, SupportFaqActivity.class);
            RecyclerView list = activity.findViewById(R.id.support_faq_expandlist);
            // getAdapter() is called without a null check here, so the adapter must already be set
            // when the wait begins.
            Enrolment.await(() -> list.getAdapter().getItemCount() > 0);
            // Without this idle pass the rows may not be laid out yet, and getChildAt(0) would
            // return null.
            shadowOf(Looper.getMainLooper()).idle();

            TextView question = list.getChildAt(0).findViewById(R.id.faq_title);
            assertEquals("How do I reach the support?", question.getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void contactListsTheServersSupportAddresses() throws Exception {
        ManagementServer server = Enrolment.enrol();
        try {
            SupportContactActivity activity = openFromSupport(R.id.support_contact, SupportContactActivity.class);
            RecyclerView list = activity.findViewById(R.id.supportList);
            // The null check covers an adapter that is attached only after the data arrives. The
            // wait ends at exactly four rows.
            Enrolment.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
            shadowOf(Looper.getMainLooper()).idle();

            // Index 1 is the second row, the one expected to hold the email value.
            TextView email = list.getChildAt(1).findViewById(R.id.property_value);
            assertEquals("support@example.org", email.getText().toString());
        } finally {
            server.stop();
        }
    }
}
