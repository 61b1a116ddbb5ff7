package com.misalia.relution.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

/** The FAQ screen lists the questions of the server's support settings. */
@RunWith(RobolectricTestRunner.class)
public class SupportFaqActivityTest {

    @Test
    public void listsTheServersFaq() throws Exception {
        ManagementServer server = Enrolment.enrol();
        try {
            SupportFaqActivity activity = Robolectric.buildActivity(SupportFaqActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.support_faq_expandlist);
            Enrolment.await(() -> list.getAdapter().getItemCount() > 0);
            shadowOf(Looper.getMainLooper()).idle();

            TextView question = list.getChildAt(0).findViewById(R.id.faq_title);
            assertEquals("How do I reach the support?", question.getText().toString());
        } finally {
            server.stop();
        }
    }
}
