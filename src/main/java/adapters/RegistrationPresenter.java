package adapters;

import android.content.Context;

import com.android.volley.VolleyError;
import com.misalia.relution.model.entities.common.UserInvitationToken;
import com.misalia.relution.model.entities.common.UserRegistrationData;
import com.misalia.relution.net.responses.UserInvitationResponse;

/**
 * Holds the invitation being accepted and what the user entered, and passes the pages' steps on to
 * the screen.
 */
public class RegistrationPresenter {

    /** A page that shows the invitation: told when a load ends, fails or brings new data. */
    public interface RegistrationView {
        void reset();

        void showError(VolleyError error);

        void refresh();
    }

    /** The screen that loads the invitation and registers the user. */
    public interface RegistrationListener {
        void initialize();

        void showSecondPage();

        void submitRegistration();

        void showProgress(int duration);

        void setPresenterView(RegistrationView view);

        void clearPresenterView(RegistrationView view);
    }

    private final UserRegistrationData registrationData;
    private final RegistrationListener listener;
    private UserInvitationToken token;
    private UserInvitationResponse response;

    public RegistrationPresenter(Context context, UserRegistrationData registrationData, RegistrationListener listener) {
        this.registrationData = registrationData;
        this.listener = listener;
    }

    public UserRegistrationData getRegistrationData() {
        return registrationData;
    }

    public UserInvitationToken getToken() {
        return token;
    }

    public void setToken(UserInvitationToken token) {
        this.token = token;
    }

    public UserInvitationResponse getResponse() {
        return response;
    }

    public void setResponse(UserInvitationResponse response) {
        this.response = response;
    }

    public void attach(RegistrationView view) {
        listener.setPresenterView(view);
    }

    public void detach(RegistrationView view) {
        listener.clearPresenterView(view);
    }

    /** A page was submitted before the invitation was loaded: load it again. */
    public void onInvitationMissing() {
        listener.initialize();
    }

    public void onUserDataSubmitted() {
        listener.showSecondPage();
    }

    public void onPasswordSubmitted() {
        listener.submitRegistration();
    }
}
