/*
 * Opens the dashboard, clicks its third row and builds the SystemInfoActivity from the intent
 * Robolectric recorded. It then checks that the info list has three rows, and that the third row
 * names the Android version and shows the runtime's release and API level.
 */
package com.misalia.relution.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.device.Enrolment;

import com.misalia.relution.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The dashboard's system row opens the system info, which lists this build: app version, build, Android version. */
@RunWith(RobolectricTestRunner.class)
public class SystemInfoActivityTest {

    @Test
    public void theDashboardsSystemRowOpensTheBuildInfo() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RecyclerView rows = dashboard.findViewById(R.id.refresh_list_recycler);
        // Waiting for more than two children guarantees that index 2 exists before it is clicked.
        Enrolment.await(() -> rows.getChildCount() > 2);
        rows.getChildAt(2).performClick();
        SystemInfoActivity activity = Robolectric.buildActivity(SystemInfoActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        // Idling lets the list lay out its rows so getChildAt(2) is not null.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.refresh_list_recycler);
        View android = list.getChildAt(2);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.android_version), ((TextView) android.findViewById(R.id.property_name)).getText().toString());
        // For example, release "9" with SDK_INT 28 gives "9 (API 28)".
        assertEquals(Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")", ((TextView) android.findViewById(R.id.property_value)).getText().toString());
    }
}
