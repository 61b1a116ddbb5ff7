/*
 * Covers the app catalogue, the search screen and the app request screen against an enrolled
 * ManagementServer. Tests seed data with post, which sends JSON to an admin route and parses the
 * reply. They then wait for visible text found by hasText's recursive walk of the view tree. APP
 * is the base record that tests here and in AppDetailActivityTest reshape with string replace. The
 * request test follows a shared store link from search to RequestAppActivity and reads the request
 * the server recorded.
 */
package com.misalia.relution.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonObject;
import com.misalia.relution.R;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.device.Enrolment;
import stubs.server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

    /** A private app released on the server, as the admin route takes it. */
    static final String APP = "{\"uuid\":\"app-1\",\"type\":\"NATIVE\",\"internalName\":\"org.example.notes\","
            + "\"versions\":[{\"uuid\":\"v-1\",\"appUuid\":\"app-1\",\"releaseStatus\":\"RELEASE\",\"versionName\":\"1.0\","
            + "\"versionCode\":1,\"platforms\":[\"ANDROID\"],\"name\":{\"en\":\"Notes\"}}]}";

    /** Calls an admin route of the stand-in; its JSON answer. */
    static JsonElement post(ManagementServer server, String path, byte[] body) throws Exception {
        // setDoOutput(true) makes HttpURLConnection send a body, and with output enabled its
        // default method becomes POST.
        HttpURLConnection post = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write(body);
        // getResponseCode sends the request and reads the status. Any status other than 200 fails
        // the calling test here, before anything is parsed.
        assertEquals(200, post.getResponseCode());
        // The reply is read as UTF-8 JSON. AppDetailActivityTest, for instance, uses the file
        // record the file route returns.
        return JsonParser.parseReader(new InputStreamReader(post.getInputStream(), StandardCharsets.UTF_8));
    }

    @Test
    public void listsTheServersReleasedAppsByCategory() throws Exception {
        ManagementServer server = Enrolment.enrol();
        String office = "{\"uuid\":\"c-1\",\"name\":{\"en\":\"Office\"}}";
        post(server, "/admin/categories", office.getBytes(StandardCharsets.UTF_8));
        // The first app gains the Office category, inserted just before its versions array.
        post(server, "/admin/apps", APP.replace("\"versions\"", "\"categories\":[" + office + "],\"versions\"").getBytes(StandardCharsets.UTF_8));
        // A second app with new ids and the name Draft whose only version is in REVIEW. The last
        // assert checks that it is not shown, while the released Notes is.
        post(server, "/admin/apps", APP.replace("app-1", "app-2").replace("v-1", "v-2").replace("Notes", "Draft")
                .replace("RELEASE", "REVIEW").getBytes(StandardCharsets.UTF_8));
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
        Enrolment.await(() -> hasText(activity.getWindow().getDecorView(), "Notes"));
        assertTrue(hasText(activity.getWindow().getDecorView(), "1.0"));
        assertTrue(hasText(activity.getWindow().getDecorView(), "Office"));
        assertFalse(hasText(activity.getWindow().getDecorView(), "Draft"));
    }

    @Test
    public void aSearchWithoutHitShowsTheEmptyState() throws Exception {
        Enrolment.enrol();
        // A query that none of the seeded apps matches, so the search screen must show its
        // empty-state text.
        Intent intent = new Intent().putExtra("com.misalia.relution.constants.EXTRA_QUERY", "nothing");
        SearchAndRequestActivity activity = Robolectric.buildActivity(SearchAndRequestActivity.class, intent).setup().get();
        Enrolment.await(() -> hasText(activity.getWindow().getDecorView(), activity.getString(R.string.search_message_empty)));
    }

    @Test
    public void aSharedAppIsFoundAndRequestedWithTheUsersMessage() throws Exception {
        ManagementServer server = Enrolment.enrol();
        post(server, "/admin/publicApps", "{\"id\":\"org.example.maps\",\"name\":\"Maps\",\"countryCode\":\"DE\"}".getBytes(StandardCharsets.UTF_8));
        // The shared text is a store link carrying the package id. The test expects the search to
        // list the public app posted above under that id.
        Intent shared = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=org.example.maps");
        SearchAndRequestActivity search = Robolectric.buildActivity(SearchAndRequestActivity.class, shared).setup().get();
        Enrolment.await(() -> hasText(search.getWindow().getDecorView(), "Maps"));
        ((RecyclerView) search.findViewById(R.id.resultList)).getChildAt(0).performClick();
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RequestAppActivity request = Robolectric.buildActivity(RequestAppActivity.class, details).setup().get();
        ((TextView) request.findViewById(R.id.messageField)).setText("For the field trips");
        request.findViewById(R.id.sendButton).performClick();
        Enrolment.await(request::isFinishing);
        // The first recorded request must carry the package id, the typed message and the user
        // name the enrolment signed in with.
        JsonObject sent = server.getState().appRequests().get(0);
        assertEquals("org.example.maps", sent.get("id").getAsString());
        assertEquals("For the field trips", sent.get("comment").getAsString());
        assertEquals("alice", sent.get("user").getAsString());
    }

    /**
     * Depth-first walk of the view tree that returns true on the first TextView whose text equals
     * the string exactly. Buttons count too, since they are TextViews. contentEquals compares
     * characters, so styled text matches as well. Views that are neither TextView nor ViewGroup,
     * and empty groups, give false.
     */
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
