package base;

import android.os.Bundle;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.android.volley.AuthFailureError;
import com.misalia.relution.model.security.DeviceCredentials;
import com.misalia.relution.model.security.PasscodeChecker;

import app.events.SessionEvent;
import app.kiosk2.AuthFlowActivity;
import events.LoginRequiredEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A sign-in screen: hears how the sign-in that LoginManager runs ends and, once the screen has
 * completed the login, routes the device on like the start screen (AuthFlowActivity).
 */
public abstract class BaseLoginActivity extends AuthFlowActivity {

    protected FingerprintManagerCompat mFingerprintManager;

    /** The session of the sign-in that succeeded, routed on by completeLogin. */
    private DeviceCredentials signedIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFingerprintManager = FingerprintManagerCompat.from(this);
    }

    /** True when the device is protected by a screen lock. */
    protected boolean isDeviceSecure() {
        return PasscodeChecker.isSet(this);
    }

    public abstract void onLoginSucceeded();

    public abstract void onLoginFailed(boolean isWrong);

    protected abstract void onLoginRejected(DeviceCredentials session);

    protected abstract void onPasswordRequired(LoginRequiredEvent event);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginRequiredEvent event) {
        onPasswordRequired(event);
    }

    /** The sign-in completed (SessionEvent COMPLETED): the screen completes the login. */
    @Override
    protected void routeByEnrollmentState(DeviceCredentials credentials) {
        signedIn = credentials;
        onLoginSucceeded();
    }

    /** Routes the signed-in device: enrolment, terms, or the next screen. */
    protected void completeLogin() {
        super.routeByEnrollmentState(signedIn);
    }

    /** LoginManager reports credentials that the server refused (401) as an expired session. */
    @Override
    protected void handleNavigation(SessionEvent event) {
        onEvent(new AuthFailureError());
    }

    @Override
    protected void showEnrollmentPrompt(DeviceCredentials credentials) {
        startEnrollment(credentials);
    }

    @Override
    protected void onEnrollmentSucceeded() {
        finishWithSuccess();
    }

    /** The enrolment did not end: the sign-in form stays for another try. */
    @Override
    protected void startLoginFlow(boolean forceOverride) {
    }
}
