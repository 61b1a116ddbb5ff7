/*
 * Exercises the sign-in screen against a ManagementServer started for each test. It covers a
 * successful sign-in, open terms that must be accepted page by page, an ended session renewed on
 * the switch screen, and a wrong password. Answers arrive asynchronously, so every outcome is
 * polled with Enrolment.await rather than asserted right after a click. signIn fills the form and
 * clicks. currentPage and shownTerm read the terms screen's pager, and the After step cancels
 * pending requests before stopping the server.
 */
package com.misalia.relution.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.device.Enrolment;
import app.license.LicenseStore;

import com.misalia.relution.R;
import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.EnrollmentInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ManagementServer;
import stubs.server.ServerSettings;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The sign-in screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Class name of the terms screen, compared as a string against the component of the started
     * intent.
     */
    private static final String TERMS_SCREEN = "com.misalia.relution.ui.activities.AcceptTermsAndConditionsActivity";
    private ManagementServer server;
    private LoginActivity activity;

    @Before
    public void start() throws Exception {
        // Each test gets its own server, and stop() in the After step releases it.
        server = ManagementServer.startOnFreePort();
        // The app's admin component is marked active in the shadow DevicePolicyManager before the
        // screen is built, so the screen starts with an active admin.
        shadowOf(Relution.getInstance().getSystemService(DevicePolicyManager.class)).setActiveAdmin(Relution.getAdmin().getComponentName());
        // setup() takes the activity through create, start and resume, so its fields exist and its
        // buttons respond to performClick.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void stop() {
        // a sign-in still under way would answer into the next test's setup, before its app exists
        Relution.getComponent().getRequestQueue().cancelAll(request -> true);
        server.stop();
    }

    /**
     * Every test signs in as alice against this test's server URL with auto-login ticked; only the
     * password varies.
     */
    private void signIn(String password) {
        ((TextView) activity.findViewById(R.id.relution_server)).setText(server.getUrl());
        ((TextView) activity.findViewById(R.id.login)).setText("alice");
        ((TextView) activity.findViewById(R.id.password)).setText(password);
        ((CheckBox) activity.findViewById(R.id.auto_login)).setChecked(true);
        activity.findViewById(R.id.button_login).performClick();
    }

    @Test
    public void signsInAndGoesOnToTheEnrolment() {
        signIn("alice-secret");
        // the settings store holds the sign-in's listener weakly: memory collected meanwhile does not stop the sign-in
        Enrolment.await(() -> {
            System.gc();
            // Either a finish or a started screen ends the wait. Peeking leaves the intent in
            // place for getNextStartedActivity below to take.
            return activity.isFinishing() || shadowOf(activity).peekNextStartedActivity() != null;
        });
        // getNextStartedActivity removes the intent that the wait above only peeked at.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // the server holds an open enrolment for the user: the wizard at the server signed in to
        assertEquals(EnrollmentActivity.class.getName(), next.getComponent().getClassName());
        EnrollmentInfo enrolment = next.getParcelableExtra("com.misalia.relution.constants.EXTRA_ENROLLMENT");
        assertEquals(server.getUrl(), enrolment.getServerUrl());
        // The session holder must report a logged-in session, not just a started wizard.
        assertTrue(Relution.getComponent().getSessionHolder().getSession().isLoggedIn());
    }

    @Test
    public void openTermsLeadToTheTermsScreen() throws Exception {
        // The default server is replaced by one whose settings hold two open terms. They are
        // spliced in by replacing the literal empty terms array in the default settings file, so
        // that text must appear there exactly for the splice to take effect.
        server.stop();
        String settings = new String(Files.readAllBytes(Paths.get(ServerSettings.DEFAULT_FILE)), StandardCharsets.UTF_8)
                .replace("\"terms\": []", "\"terms\": [{\"type\": \"EULA\", \"version\": \"1\", \"text\": \"Be nice.\"},"
                        + " {\"type\": \"TERMS\", \"version\": \"1\", \"text\": \"Be kind.\"}]");
        server = ManagementServer.start(ServerSettings.parse(settings), 0);
        signIn("alice-secret");
        Enrolment.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TERMS_SCREEN, next.getComponent().getClassName());
        // Both terms, EULA and TERMS, reach the terms screen together as one list extra.
        assertEquals(2, next.getParcelableArrayListExtra("com.misalia.relution.constants.EXTRA_OPEN_TERMS").size());
        assertEquals("alice", next.getStringExtra("com.misalia.relution.constants.EXTRA_USERNAME"));
        // privacy and mode are chosen: the terms screen shows each open term on its page, accepted they sign in again
        Relution.getPreferences().edit().putBoolean("prefs_privacy_is_set", true).commit();
        // Accepting the license here, with the privacy flag above, means the terms screen itself
        // is all that stands between the user and the renewed sign-in.
        new LicenseStore(Relution.getPreferences()).setAccepted(true);
        // The terms screen is built from the intent the login screen started, so it receives the
        // open terms and the username from there.
        AcceptTermsAndConditionsActivity terms = Robolectric.buildActivity(AcceptTermsAndConditionsActivity.class, next).setup().get();
        // The pages are expected in the order the settings list the terms, "Be nice." first.
        for (String text : new String[] {"Be nice.", "Be kind."}) {
            // Waits until the resumed page binds this term's text, because the pages appear
            // asynchronously.
            Enrolment.await(() -> text.equals(shownTerm(terms)));
            ((CheckBox) currentPage(terms).findViewById(R.id.legal_term_accept)).setChecked(true);
            currentPage(terms).findViewById(R.id.positive_button).performClick();
            // Idling the main looper lets the accepted page give way before the next round looks
            // for the resumed fragment.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the last acceptance the terms screen starts the login screen again.
        Intent login = shadowOf(terms).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Only building the screen from that intent is needed; the await then passes once the
        // login screen has signed in by itself.
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        Enrolment.await(() -> Relution.getComponent().getSessionHolder().getSession().isLoggedIn());
    }

    @Test
    public void anEndedSessionSignsInAgainOnTheSwitchScreen() {
        // The device is enrolled against this test's server, so a session exists that can be
        // ended.
        Enrolment.enrol(server);
        // the session ends (as a sign-out does): the start leads to the switch screen
        Relution.getComponent().getSessionHolder().invalidateSession();
        // The splash screen chooses the next screen from the ended session.
        Intent next = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity();
        assertEquals(SwitchSessionActivity.class.getName(), next.getComponent().getClassName());
        SwitchSessionActivity screen = Robolectric.buildActivity(SwitchSessionActivity.class, next).setup().get();
        // the user is still named there: the one button signs out first, then signs in
        screen.findViewById(R.id.switch_session_login_button).performClick();
        TextView status = screen.findViewById(R.id.switch_session_status);
        // The status shows the login prompt once the first click has signed out and the screen
        // expects a password.
        Enrolment.await(() -> screen.getString(R.string.switch_session_login).equals(status.getText().toString()));
        ((TextView) screen.findViewById(R.id.switch_session_password)).setText("alice-secret");
        screen.findViewById(R.id.switch_session_login_button).performClick();
        Enrolment.await(screen::isFinishing);
        // isActive is checked here, where the other tests check isLoggedIn.
        assertTrue(Relution.getComponent().getSessionHolder().getSession().isActive());
    }

    /**
     * Returns the view of the resumed fragment, which is the page the pager shows. Returns null
     * when no fragment is resumed.
     */
    private static View currentPage(AcceptTermsAndConditionsActivity terms) {
        for (Fragment page : terms.getSupportFragmentManager().getFragments()) {
            if (page.isResumed()) {
                return page.getView();
            }
        }
        return null;
    }

    /** The text of the open term on the terms screen's current page, once it is shown. */
    private static String shownTerm(AcceptTermsAndConditionsActivity terms) {
        RecyclerView list = currentPage(terms).findViewById(R.id.legal_term_list);
        RecyclerView.Adapter adapter = list.getAdapter();
        // An empty adapter yields null, so the caller's await keeps polling until the term
        // arrives.
        if (adapter.getItemCount() == 0) {
            return null;
        }
        // The holder for position 0 is created and bound by hand instead of reading a laid-out
        // child, so the text can be read before the list is laid out; the item view is cast to
        // TextView.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        return ((TextView) holder.itemView).getText().toString();
    }

    @Test
    public void wrongPasswordShowsTheError() {
        signIn("wrong");
        TextView serverField = activity.findViewById(R.id.relution_server);
        // The credentials error is shown on the server field, not on the password field.
        Enrolment.await(() -> serverField.getError() != null);
        assertEquals(activity.getString(R.string.auth_invalid_credentials), serverField.getError().toString());
        // The button is enabled again after the failure, so the user can retry.
        assertTrue(activity.findViewById(R.id.button_login).isEnabled());
    }
}
