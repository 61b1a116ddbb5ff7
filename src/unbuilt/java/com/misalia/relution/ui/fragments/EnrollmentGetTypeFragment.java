/*
 * Enrollment step where the user enters a passcode and the server answers with the enrollment it
 * belongs to. Accepting, by button or keyboard enter, checks the input, locks the form, shows a
 * busy view and queues a request. The request answers at onResponse or onErrorResponse. Both
 * unlock the form, then either show an error on the passcode field or store the passcode and type
 * and call nextStep. The pending request and the keyboard helper are released in onDestroyView,
 * and keyboard callbacks hide or show the cancel button and hint.
 */
package com.misalia.relution.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.misalia.relution.R;
import com.misalia.relution.helper.view.CommentScrollHelper;
import com.misalia.relution.model.entities.EnrollmentInfo;
import com.misalia.relution.model.entities.mdm.Enrollment;
import com.misalia.relution.net.AclRequestFactory;
import com.misalia.relution.net.requests.ApiCallback;
import com.misalia.relution.net.responses.EnrollmentResponse;
import com.misalia.relution.ui.activities.base.EnterKeyUtils;
import com.misalia.relution.util.ErrorChecks;
import com.misalia.relution.util.ErrorMessages;

import lib.common.ui.DensityUtils;
import common.core.util.ObjectUtils;

public class EnrollmentGetTypeFragment extends EnrollmentBaseFragment implements CommentScrollHelper.CommentScrollListener,
                                                                                 ApiCallback.ApiResponseListener<EnrollmentResponse> {
    @BindView(R.id.enrollment_get_type_layout)
    View layout;

    @BindView(R.id.enrollment_get_type_accept)
    View acceptButton;

    @BindView(R.id.enrollment_get_type_busy)
    View busyView;

    @BindView(R.id.enrollment_get_type_cancel)
    View cancelButton;

    @BindView(R.id.enrollment_passcode)
    EditText passcode;

    @BindView(R.id.enrollment_get_type_hint)
    TextView hintText;

    RequestQueue requestQueue;

    /**
     * Created in onCreateView from the layout and passcode field; it reports keyboard changes to
     * this fragment and is detached in onDestroyView.
     */
    private CommentScrollHelper commentScrollHelper;

    /**
     * Kept so that onDestroyView can cancel a request that is still in flight.
     */
    private ApiCallback<EnrollmentResponse> pendingRequest;

    @Override
    public void onDestroyView() {
        // Detaching and cancelling before super.onDestroyView keeps callbacks from reaching views
        // that are being released; Volley does not deliver responses for cancelled requests.
        if (this.commentScrollHelper != null) {
            this.commentScrollHelper.detach();
        }

        if (this.pendingRequest != null) {
            this.pendingRequest.cancel();
            this.pendingRequest = null;
        }

        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enrollment_get_type, container, false);
        ButterKnife.bind(this, view);
        this.commentScrollHelper = new CommentScrollHelper(this.layout, this.passcode, this);
        // 8 is View.GONE, so the busy view stays hidden until a request starts.
        this.busyView.setVisibility(8);
        return view;
    }

    @OnClick(R.id.enrollment_get_type_accept)
    @SuppressWarnings({"unused", "TypeMayBeWeakened"})
    void onAcceptClick() {
        String data = this.passcode.getText().toString();
        // Empty input shows an error and sends nothing.
        if (TextUtils.isEmpty(data)) {
            showPasscodeErrorResource(R.string.enroll_error_passcode_empty);
        } else {
            this.setFormEnabled(false);
            this.passcode.setError(null);
            // 0 is View.VISIBLE and 4 is View.INVISIBLE, so the hint keeps its space while the
            // busy view shows. Its text and icon are reset to the default info.
            this.busyView.setVisibility(0);
            this.hintText.setVisibility(4);
            this.hintText.setText(R.string.enrollment_get_type_info);
            this.hintText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // The second argument is null, and the response comes back to this fragment as the
            // listener.
            ApiCallback<EnrollmentResponse> request = AclRequestFactory.getEnrollment(data, null, this);
            this.pendingRequest = request;
            this.requestQueue.add(request);
        }

    }

    @OnTextChanged(R.id.enrollment_passcode)
    @SuppressWarnings({"unused", "TypeMayBeWeakened"})
    void onPasscodeChanged() {
        // Clears any error as soon as the user edits the passcode.
        this.passcode.setError(null);
    }

    @OnClick(R.id.enrollment_get_type_cancel)
    @SuppressWarnings({"unused", "TypeMayBeWeakened"})
    void onCancelClick() {
        cancelEnrollment();
    }

    @OnEditorAction(R.id.enrollment_passcode)
    @SuppressWarnings({"unused", "TypeMayBeWeakened"})
    boolean onPasscodeEditorAction(int actionId, KeyEvent event) {
        // Returning true consumes the enter action so it is not handled any further.
        if (EnterKeyUtils.isEnterAction(actionId, event)) {
            this.onAcceptClick();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onKeyboardHidden(int height) {
        this.cancelButton.setVisibility(View.VISIBLE);
        this.hintText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onKeyboardShown(int height) {
        // A reported height under 300 dp (under 900 px at density 3) removes the cancel button and
        // hint; onKeyboardHidden shows them again.
        if (height < DensityUtils.dpToPx(300.0F)) {
            this.cancelButton.setVisibility(View.GONE);
            this.hintText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponse(EnrollmentResponse response) {
        this.busyView.setVisibility(8);
        this.setFormEnabled(true);
        EnrollmentInfo info = getEnrollmentInfo();
        Enrollment enrollment = response.getFirstOrDefaultResult();
        long now = System.currentTimeMillis();
        // The checks run in order and the first failing one wins: no enrollment, then expired,
        // then a platform other than "ANDROID", then missing local EnrollmentInfo. validTo is
        // compared with currentTimeMillis, so validTo equal to now minus 1 already counts as
        // expired.
        if (enrollment == null) {
            this.showPasscodeErrorResource(R.string.enroll_error_passcode_invalid);
        } else if (enrollment.getValidTo() < now) {
            this.showPasscodeErrorResource(R.string.enroll_error_expired);
        } else if (!ObjectUtils.equal(enrollment.getPlatform(), "ANDROID")) {
            this.showPasscodeErrorResource(R.string.enroll_error_platform_invalid);
        } else if (info != null) {
            // Copies the existing info with the server's passcode, so later steps use the server
            // value. The type is set before nextStep runs.
            this.setEnrollmentInfo((new EnrollmentInfo.Builder(info)).setPasscode(enrollment.getPasscode()).build());
            this.setType(enrollment.getType());
            this.nextStep();
        } else {
            this.showPasscodeErrorResource(R.string.net_error_server);
        }

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.busyView.setVisibility(8);
        this.setFormEnabled(true);
        // A 404 is treated as an invalid passcode. Other errors show their own message, and a null
        // error falls back to the invalid-passcode text.
        if (ErrorMessages.hasStatusCode(error, 404)) {
            this.showPasscodeErrorResource(R.string.enroll_error_passcode_invalid);
        } else if (error != null) {
            this.showRequestError(error);
        } else {
            this.showPasscodeErrorResource(R.string.enroll_error_passcode_invalid);
        }

    }

    /**
     * Cancel, accept and the passcode field are toggled together, so no second request can be sent
     * while one is pending.
     */
    private void setFormEnabled(boolean enabled) {
        this.cancelButton.setEnabled(enabled);
        this.acceptButton.setEnabled(enabled);
        this.passcode.setEnabled(enabled);
    }

    private void showPasscodeErrorResource(int errorRes) {
        this.showPasscodeError(this.getString(errorRes));
    }

    /**
     * Focusing the field makes its error popup visible.
     */
    private void showPasscodeError(String error) {
        this.passcode.setError(error);
        this.passcode.requestFocus();
    }

    private void showRequestError(Throwable error) {
        this.showPasscodeError(ErrorChecks.getMessage(this.getActivity(), error));
    }
}
