/*
 * Collects the first and last name for accepting an invitation, behind a EULA checkbox that must
 * be ticked before the accept button is enabled. Submitting checks the inherited input error, then
 * that each trimmed name is not empty and that an invitation exists, then stores both names on the
 * shared acceptRequest and tells the listener. A CommentScrollHelper created with each view
 * reports keyboard changes that hide or show the logo, and it is released when the view is
 * destroyed. The loaded token fills the message with the organization name.
 */
package com.misalia.relution.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.android.volley.VolleyError;
import com.misalia.relution.R;
import com.misalia.relution.helper.view.CommentScrollHelper;
import com.misalia.relution.model.entities.common.UserInvitationToken;
import com.misalia.relution.net.responses.UserInvitationResponse;
import com.misalia.relution.ui.fragments.base.AbstractBusyFragment;

import display.DisplayUtils;

public class AcceptInvitationUserFragment extends AbstractBusyFragment implements CommentScrollHelper.CommentScrollListener{
    @BindView(R.id.accept_invitation_layout) View layout;
    @BindView(R.id.accept_invitation_logo) View logo;
    @BindView(R.id.accept_invitation_message) TextView message;
    @BindView(R.id.accept_invitation_first_name) EditText firstName;
    @BindView(R.id.accept_invitation_last_name) EditText lastName;
    @BindView(R.id.accept_invitation_eula) CheckBox eula;
    @BindView(R.id.accept_invitation_button) View acceptInvitation;
    @BindView(R.id.accept_invitation_busy) View busy;

    private CommentScrollHelper keyboardHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_accept_invitation_user, container, false);
        ButterKnife.bind(this, view);

        // Lets links inside the checkbox text be tapped.
        eula.setMovementMethod(LinkMovementMethod.getInstance());

        //Only for setting the button status
        onEulaCheckedChanged(eula.isChecked());

        // The helper watches both name fields inside the layout, with this fragment as its
        // listener.
        keyboardHelper = new CommentScrollHelper(layout, firstName, this);
        keyboardHelper.addInput(lastName);
        return view;
    }

    @Override
    public void onDestroyView(){
        if(keyboardHelper != null){
            // Releasing and nulling the helper lets a later onDestroyView skip it, and
            // onCreateView builds a new one for each new view.
            keyboardHelper.release();
            keyboardHelper = null;
        }
        super.onDestroyView();
    }

    @OnTextChanged()
    void onTextChanged(){
        firstName.setError(null);
        lastName.setError(null);
    }

    @OnClick
    void onAcceptInvitationClick(){
        int notACorrectInputId = getInputErrorResId();
        if(notACorrectInputId != 0){
            String notACorrectInput = getString(notACorrectInputId);
            // A nonzero id blocks submission, and its message goes on the first name field.
            firstName.setError(notACorrectInput);
            return;
        }

        // The first name is checked before the last name, so with both empty only the first name
        // gets an error and focus.
        if(!validateFirstName()) return; //Fail

        if(!validateLastName()) return; //Fail

        if(invitation == null){
            listener.onInvitationMissing();
            return;
        }

        // Unlike the password step, no busy state starts here; the names are stored trimmed.
        String firstName = this.firstName.getText().toString().trim();
        String lastName = this.lastName.getText().toString().trim();

        acceptRequest.setFirstName(firstName);
        acceptRequest.setLastName(lastName);
        listener.onUserDataSubmitted();
    }

    @OnCheckedChanged
    void onEulaCheckedChanged(boolean checked){
        acceptInvitation.setEnabled(checked);
    }

    private boolean validateFirstName(){
        String firstName = this.firstName.getText().toString().trim();
        this.firstName.setError(null);
        if(TextUtils.isEmpty(firstName)){
            String message = getString(R.string.accept_invitation_error_first_name_empty);
            this.firstName.setError(message);
            this.firstName.requestFocus();
            return false;
        }

        return true;
    }

    private boolean validateLastName(){
        String lastName = this.lastName.getText().toString().trim();
        this.lastName.setError(null);
        if(TextUtils.isEmpty(lastName)){
            String message = getString(R.string.accept_invitation_error_last_name_empty);
            this.lastName.setError(message);
            this.lastName.requestFocus();
            return false;
        }

        return true;
    }

    private void setInputsEnabled(boolean enabled){
        firstName.setEnabled(enabled);
        lastName.setEnabled(enabled);
        eula.setEnabled(enabled);
        // The button comes back only if the EULA is still ticked, so finishing a load does not
        // bypass the checkbox.
        acceptInvitation.setEnabled(enabled && eula.isChecked());
    }

    @Override
    public void combinedKeyboard(int keyboardHeight){
        logo.setVisibility(View.VISIBLE);
    }

    @Override
    public void expandedKeyboard(int keyboardHeight){
        // Example: a keyboard shorter than the pixel value returned for 380 dp hides the logo; a
        // taller one leaves it as it is until combinedKeyboard shows it again.
        int fourInches = DisplayUtils.dpToPx(380.0F);
        if(keyboardHeight < fourInches){
            logo.setVisibility(View.GONE);
        }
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
        //Nothing to do here
    }

    @Override
    protected void onTokenLoaded(UserInvitationToken payload){
        // The organization name from the token fills the placeholder in the message string.
        String message = getString(R.string.accept_invitation_message, payload.getOrganizationName());
        this.message.setText(message);
    }

    @Override
    protected void onResponseLoaded(UserInvitationResponse response){
        //Nothing to do here
    }
}
