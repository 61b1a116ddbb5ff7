/*
 * Runs the enrollment-code screen: the user enters a code, it is sent as a request on the injected
 * Volley queue, and the reply decides whether the flow moves on. onSubmitClick disables the inputs
 * and shows progress. The outcome then arrives through onResponse or onErrorResponse, and both
 * re-enable the inputs and hide the progress view. Errors appear on the code field, and typing
 * clears them. LoginFormHelper reports keyboard visibility so that the footer and status views can
 * be hidden when space is short. Requests are tagged with the fragment so that onDestroyView can
 * cancel those still in flight.
 */
package app.screens;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.kiosk2.BaseActivity;
import app.login.LoginFormHelper;
import app.module.RequestFactory;
import app.packages.ErrorMatcher;
import app.packages.VolleyErrors;
import app.request.RelutionRequest;
import app.resources.IdIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import text.TextWatcherFactory;
import display.DisplayUtils;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.misalia.relution.model.entities.EnrollmentInfo;
import com.misalia.relution.model.entities.mdm.Enrollment;
import com.misalia.relution.net.responses.EnrollmentResponse;

import java.util.Objects;

public class EnrollmentCodeFragment extends EnrollmentBaseFragment
        implements LoginFormHelper.ImeVisibilityListener, RelutionRequest.ResponseListener {

    /**
     * Package-private so that EnrollmentCodeFragmentBinder can assign it. Both injected fields
     * must be set before a submit or onDestroyView, because both dereference them without a null
     * check.
     */
    RequestQueue requestQueue;
    RequestFactory enrollmentService;

    private EditText codeField;
    private TextView statusView;
    private View progressView;
    private View footerView;
    private View submitButton;
    /**
     * Receives this fragment as its keyboard listener and is released in onDestroyView.
     */
    private LoginFormHelper enrollmentLoader;

    /**
     * Disables the cancel footer, the submit button and the field together, so that no second
     * submit or cancel can start while a request is pending.
     */
    private void setInputsEnabled(boolean enabled) {
        footerView.setEnabled(enabled);
        submitButton.setEnabled(enabled);
        codeField.setEnabled(enabled);
    }

    private void showErrorResId(int errorResId) {
        showErrorMessage(getString(errorResId));
    }

    /**
     * Puts the message on the field's error indicator and moves focus there, so that the user sees
     * it next to the input.
     */
    private void showErrorMessage(String message) {
        codeField.setError(message);
        codeField.requestFocus();
    }

    /**
     * Turns any Throwable into a readable message through ErrorMatcher, using the activity as
     * context.
     */
    private void showException(Throwable throwable) {
        String message = ErrorMatcher.describe(getActivity(), throwable);
        showErrorMessage(message);
    }

    void onSubmitClick(View view) {

        String code = this.codeField.getText().toString();

        // An empty code is rejected locally and no request is sent. The inputs stay enabled.
        if (TextUtils.isEmpty(code)) {
            showErrorResId(ResourceIds.enrollment_code_empty);
            return;
        }

        setInputsEnabled(false);

        // Clears any earlier error before the new attempt, so that a stale message is not shown
        // beside the progress indicator.
        codeField.setError(null);
        progressView.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.VISIBLE);
        statusView.setText(ResourceIds.enrollment_code_checking);
        statusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // The null second argument is passed as is. This fragment is the listener, so the result
        // comes back through onResponse or onErrorResponse.
        RelutionRequest request = enrollmentService.enrollmentByPasscodeRequest(code, null, this);
        // The tag is what lets requestQueue.cancelAll(this) in onDestroyView drop this request if
        // the view goes away first.
        request.setTag(this);
        requestQueue.add(request);
    }

    void onCancelClick(View view) {
        cancel();
    }

    /**
     * Any edit clears the error shown on the field. The change details are ignored.
     */
    void onCodeTextChanged(CharSequence s, int start, int before, int count) {
        codeField.setError(null);
    }

    boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Enter or the IME action submits exactly as the button does. Returning true consumes the
        // event, and false lets other keys pass through.
        if (BaseActivity.isEnterKey(actionId, event)) {
            onSubmitClick(submitButton);
            return true;
        }

        return false;
    }

    public void onEnrollmentResult(EnrollmentResponse response) {

        progressView.setVisibility(View.GONE);
        setInputsEnabled(true);

        EnrollmentInfo enrollmentInfo = getEnrollmentInfo();
        Enrollment enrollment = response.getFirstOrDefaultResult();
        long now = System.currentTimeMillis();

        // Checks run in a fixed order, and the first failure wins. A missing result means not
        // found. Next, validTo is compared with the current time in milliseconds: a validTo one
        // millisecond before now counts as expired. The platform check uses Objects.equals, so a
        // null platform also counts as the wrong platform.
        if (enrollment == null) {
            showErrorResId(ResourceIds.enrollment_code_not_found);
        } else if (enrollment.getValidTo() < now) {
            showErrorResId(ResourceIds.enrollment_code_expired);
        } else if (!Objects.equals(enrollment.getPlatform(), "ANDROID")) {
            showErrorResId(ResourceIds.enrollment_code_wrong_platform);
        } else if (enrollmentInfo != null) {
            setEnrollmentInfo(new EnrollmentInfo.Builder(enrollmentInfo).setPasscode(enrollment.getPasscode()).build());
            setType(enrollment.getType());
            proceed();
        } else {
            showErrorResId(ResourceIds.enrollment_info_missing);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(StringIds.fragment_enrollment_code, container, false);

        View signInArea = layout.findViewById(IdIds.enrollment_code_container);

        this.codeField = layout.findViewById(IdIds.enrollment_code_input);
        this.codeField.addTextChangedListener(TextWatcherFactory.create(this::onCodeTextChanged));
        this.codeField.setOnEditorActionListener(this::onEditorAction);
        this.statusView = layout.findViewById(IdIds.enrollment_code_status);
        this.progressView = layout.findViewById(IdIds.enrollment_code_progress);
        this.submitButton = layout.findViewById(IdIds.enrollment_code_submit);
        this.submitButton.setOnClickListener(this::onSubmitClick);

        this.footerView = layout.findViewById(IdIds.enrollment_code_cancel);
        this.footerView.setOnClickListener(this::onCancelClick);

        this.enrollmentLoader = new LoginFormHelper(signInArea, codeField, this);

        this.progressView.setVisibility(View.GONE);

        return layout;
    }

    @Override
    public void onDestroyView() {
        // Copied to a local so that the null check and the release call see the same reference.
        LoginFormHelper enrollmentLoader = this.enrollmentLoader;
        if (enrollmentLoader != null) {
            enrollmentLoader.release();
        }
        requestQueue.cancelAll(this);
        super.onDestroyView();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        progressView.setVisibility(View.GONE);
        setInputsEnabled(true);

        // A 404 is shown as code-not-found. Other errors are described through ErrorMatcher. A
        // null error also falls back to not-found.
        if (VolleyErrors.hasStatusCode(error, 404)) {
            showErrorResId(ResourceIds.enrollment_code_not_found);
        } else if (error != null) {
            showException(error);
        } else {
            showErrorResId(ResourceIds.enrollment_code_not_found);
        }
    }

    @Override
    public void onResponse(Object response) {
        // Assumes every successful reply is an EnrollmentResponse. Any other type fails with
        // ClassCastException.
        onEnrollmentResult((EnrollmentResponse) response);
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        // Hide secondary views when the remaining space is small
        if (keyboardHeight < DisplayUtils.dpToPx(300.0F)) {
            // With the threshold at 600 px, for example, a 500 px keyboard hides both views and a
            // 700 px one leaves them visible.
            footerView.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onKeyboardHidden(int estimatedKeyboardHeight) {
        // Restores both views every time, whatever onKeyboardShown did.
        footerView.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.VISIBLE);
    }
}
