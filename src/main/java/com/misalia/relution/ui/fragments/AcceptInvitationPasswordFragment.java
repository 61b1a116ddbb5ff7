/*
 * Collects the password for accepting an invitation, with the username field filled from the
 * loaded invitation token or response. Submitting checks the inherited input error, then that the
 * trimmed password is not empty and that an invitation exists. It then disables the form, shows
 * the busy view, stores username and password on the shared acceptRequest and tells the listener.
 * A 422 request error is shown on the password field.
 */
package com.misalia.relution.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.android.volley.VolleyError;
import com.misalia.relution.R;
import com.misalia.relution.model.entities.common.UserInvitationToken;
import com.misalia.relution.net.responses.UserInvitationResponse;
import com.misalia.relution.ui.activities.base.EnterKeyUtils;
import com.misalia.relution.ui.fragments.base.AbstractBusyFragment;
import app.packages.VolleyErrors;

public class AcceptInvitationPasswordFragment extends AbstractBusyFragment{
    @BindView(R.id.accept_invitation_layout) View layout;
    @BindView(R.id.accept_invitation_username) EditText username;
    @BindView(R.id.accept_invitation_password) EditText password;
    @BindView(R.id.accept_invitation_button) View acceptInvitation;
    @BindView(R.id.accept_invitation_busy) View busy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_accept_invitation_password, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Bound to both text fields, so typing in either one clears the errors on both.
     */
    @OnTextChanged()
    void onTextChanged(){
        username.setError(null);
        password.setError(null);
    }

    @OnEditorAction
    boolean onPasswordEditorAction(int actionId, KeyEvent event){
        if(acceptInvitation.isEnabled() && EnterKeyUtils.isDoneAction(actionId, event)){
            onAcceptInvitationClick();
            return true;
        }
        return false;
    }

    @OnClick
    void onAcceptInvitationClick(){
        // A nonzero resource id from the base class blocks submission, and its message goes on the
        // password field rather than the username.
        int notACorrectInputId = getInputErrorResId();
        if(notACorrectInputId != 0){
            String notACorrectInput = getString(notACorrectInputId);
            password.setError(notACorrectInput);
            return;
        }

        if(!validatePassword()) return;

        if(invitation == null){
            listener.onInvitationMissing();
            return;
        }

        // Inputs are disabled before the request is filled, so the form cannot be submitted again
        // while the listener works; onLoadFinished enables them again.
        onLoadStarted();

        String username = this.username.getText().toString().trim();
        // The password is stored untrimmed while validatePassword checks the trimmed text, so
        // input of only spaces is rejected but " ab " is stored with its spaces.
        String password = this.password.getText().toString();

        acceptRequest.setUsername(username);
        acceptRequest.setNewPassword(password);
        acceptRequest.setSave(true);
        listener.onPasswordSubmitted();
    }

    private boolean validatePassword(){
        String password = this.password.getText().toString().trim();
        this.password.setError(null);
        if(TextUtils.isEmpty(password)){
            String message = getString(R.string.accept_invitation_error_password_empty);
            this.password.setError(message);
            this.password.requestFocus();
            return false;
        }

        return true;
    }

    private void setInputsEnabled(boolean enabled){
        username.setEnabled(enabled);
        password.setEnabled(enabled);
        acceptInvitation.setEnabled(enabled);
    }

    @Override
    public void onLoadStarted(){
        setInputsEnabled(false);
        busy.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFinished(){
        busy.setVisibility(View.GONE);
        setInputsEnabled(true);
    }

    @Override
    public void onRequestError(VolleyError e){
        // Only status 422 shows the password requirements message; any other error leaves the
        // fields without an error.
        int httpStatusCode = 422;
        if(VolleyErrors.hasStatusCode(e, httpStatusCode)){
            String errorMsg = getString(R.string.accept_invitation_error_password_requirements);
            password.setError(errorMsg);
        }
    }

    /**
     * Both the token and the response put the invited email into the username field.
     */
    @Override
    protected void onTokenLoaded(UserInvitationToken payload){
        username.setText(payload.getEmail());
    }

    @Override
    protected void onResponseLoaded(UserInvitationResponse response){
        username.setText(response.getEmail());
    }
}
