package com.misalia.relution.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.device.Enrolment;
import stubs.server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

    /** A private app released on the server, as the admin route takes it. */
    static final String APP = "{\"uuid\":\"app-1\",\"type\":\"NATIVE\",\"internalName\":\"org.example.notes\","
            + "\"versions\":[{\"uuid\":\"v-1\",\"appUuid\":\"app-1\",\"releaseStatus\":\"RELEASE\",\"versionName\":\"1.0\","
            + "\"versionCode\":1,\"platforms\":[\"ANDROID\"],\"name\":{\"en\":\"Notes\"}}]}";

    static ManagementServer storeWithApp() throws Exception {
        ManagementServer server = Enrolment.enrol();
        post(server, "/admin/apps", APP.getBytes(StandardCharsets.UTF_8));
        return server;
    }

    /** Calls an admin route of the stand-in; its JSON answer. */
    static JsonElement post(ManagementServer server, String path, byte[] body) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write(body);
        assertEquals(200, post.getResponseCode());
        return JsonParser.parseReader(new InputStreamReader(post.getInputStream(), StandardCharsets.UTF_8));
    }

    @Test
    public void listsTheServersReleasedApps() throws Exception {
        ManagementServer server = storeWithApp();
        post(server, "/admin/apps", APP.replace("app-1", "app-2").replace("v-1", "v-2").replace("Notes", "Draft")
                .replace("RELEASE", "REVIEW").getBytes(StandardCharsets.UTF_8));
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
        Enrolment.await(() -> hasText(activity.getWindow().getDecorView(), "Notes"));
        assertTrue(hasText(activity.getWindow().getDecorView(), "1.0"));
        assertFalse(hasText(activity.getWindow().getDecorView(), "Draft"));
    }

    static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
