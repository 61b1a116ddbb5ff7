/*
 * Drives the invitation deep link end to end on Robolectric against a ManagementServer started on
 * a free port for each test. The first test takes an invitation the server issued, Base64-encodes
 * its JSON into the link and checks that the link resolves to AcceptInvitationActivity. It then
 * fills the user page and the password page, and checks both the hand-off to LoginActivity and
 * that the server now accepts the new credentials. The second test cuts the encoded token short
 * and expects the invalid-invitation dialog. The server field is shared by setup, both tests and
 * teardown, so start runs before each test and stop after it.
 */
package com.misalia.relution.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import adapters.RegistrationPresenter;
import app.device.Enrolment;

import com.google.gson.JsonObject;
import com.misalia.relution.R;
import com.misalia.relution.ui.fragments.AcceptInvitationPasswordFragment;
import com.misalia.relution.ui.fragments.AcceptInvitationUserFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

import stubs.server.ManagementServer;

/** The invitation link against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AcceptInvitationActivityTest {
    private ManagementServer server;

    @Before
    public void start() throws Exception {
        server = ManagementServer.startOnFreePort();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Returns the view of the first attached fragment that is an instance of the given class. When
     * none matches it throws an AssertionError naming the class, so a missing page fails with a
     * clear message rather than a null view further on. The returned view can still be null if
     * that fragment has no view yet.
     */
    private View page(AcceptInvitationActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type);
    }

    @Test
    public void linkRegistersTheInvitedUserWhoThenSignsIn() {
        JsonObject token = server.getState().invite("carol@example.org", server.getUrl());
        // NO_WRAP keeps the encoded token on one line, so no line break lands inside the query
        // parameter. Uri.encode then escapes the plus, slash and equals characters that Base64
        // output may contain.
        String base64 = Base64.encodeToString(token.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://invitation.accept/?token=" + Uri.encode(base64)));
        // Resolving the implicit VIEW intent through the package manager proves the manifest
        // routes such links to this activity. Only after that does the test pin the class
        // explicitly with setClass.
        assertEquals(AcceptInvitationActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        link.setClass(RuntimeEnvironment.getApplication(), AcceptInvitationActivity.class);
        AcceptInvitationActivity activity = Robolectric.buildActivity(AcceptInvitationActivity.class, link).setup().get();
        // The first page is only filled once the presenter holds a non-null response for the
        // invitation.
        Enrolment.await(() -> ((RegistrationPresenter) activity.getPresenter()).getResponse() != null);

        View user = page(activity, AcceptInvitationUserFragment.class);
        ((TextView) user.findViewById(R.id.accept_invitation_first_name)).setText("Carol");
        ((TextView) user.findViewById(R.id.accept_invitation_last_name)).setText("Example");
        ((CheckBox) user.findViewById(R.id.accept_invitation_eula)).setChecked(true);
        user.findViewById(R.id.accept_invitation_button).performClick();
        // Page index 1 is the second page. The click with both names and the ticked licence box
        // must move the pager there before the password page is looked up.
        assertEquals(1, activity.getPagerHost().getCurrentPage());
        shadowOf(Looper.getMainLooper()).idle(); // lets the debounced button take the next click

        View password = page(activity, AcceptInvitationPasswordFragment.class);
        ((TextView) password.findViewById(R.id.accept_invitation_password)).setText("carol-secret");
        password.findViewById(R.id.accept_invitation_button).performClick();
        // Finishing marks the end of the registration, so the started intent and the server state
        // are only read after it.
        Enrolment.await(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("carol@example.org", next.getStringExtra("com.misalia.relution.constants.EXTRA_USERNAME"));
        assertTrue(next.getBooleanExtra("com.misalia.relution.constants.EXTRA_AUTO_LOGIN", false));
        // Checks the server side as well as the UI: the stored account must accept the password
        // typed on the second page.
        assertTrue(server.getState().canSignIn("carol@example.org", "carol-secret"));
    }

    @Test
    public void cutLinkShowsTheInvalidInvitationMessage() {
        JsonObject token = server.getState().invite("carol@example.org", server.getUrl());
        String base64 = Base64.encodeToString(token.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // Only the first 12 characters of the encoded token are kept, so the activity gets a
        // truncated token cut from an otherwise valid invitation.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://invitation.accept/?token=" + Uri.encode(base64.substring(0, 12))))
                .setClass(RuntimeEnvironment.getApplication(), AcceptInvitationActivity.class);
        AcceptInvitationActivity activity = Robolectric.buildActivity(AcceptInvitationActivity.class, link).setup().get();

        // The rejection appears as an AlertDialog, and its text is read through the platform's
        // message view id.
        TextView message = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.dialog_invitation_invalid_message), message.getText().toString());
    }
}
