/*
 * Connects a page fragment to the registration presenter of its host activity across the
 * lifecycle: onAttach fetches the presenter and its registration data, onResume attaches this page
 * as the presenter's view and pulls the current state, and onPause detaches it. Each presenter
 * callback first calls onLoadFinished, so the busy state ends before anything new is shown.
 * refresh passes the token and then the response to the subclass, skipping whichever is still
 * null.
 */
package com.misalia.relution.ui.fragments.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.misalia.relution.R;
import com.misalia.relution.model.entities.common.UserInvitationToken;
import com.misalia.relution.model.entities.common.UserRegistrationData;
import com.misalia.relution.net.responses.UserInvitationResponse;

import adapters.RegistrationPresenter;
import base.BasePagerActivity;

/**
 * A page of the invitation screen: shows the invitation its screen loads, stays busy while a
 * request runs, and hands what the user enters to the screen's presenter.
 */
public abstract class AbstractBusyFragment extends Fragment implements RegistrationPresenter.RegistrationView {

    protected UserInvitationResponse invitation;
    protected UserRegistrationData acceptRequest;
    protected RegistrationPresenter listener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a BasePagerActivity whose presenter is a RegistrationPresenter; any
        // other host fails here with a ClassCastException.
        listener = (RegistrationPresenter) ((BasePagerActivity) context).getPresenter();
        acceptRequest = listener.getRegistrationData();
    }

    @Override
    public void onResume() {
        super.onResume();
        listener.attach(this);
        // Pulling state right after attaching shows results that arrived while this page was
        // paused.
        refresh();
    }

    @Override
    public void onPause() {
        listener.detach(this);
        super.onPause();
    }

    /** A string for what keeps the input from being sent (a link without an invitation), else 0. */
    protected int getInputErrorResId() {
        return listener.getToken() == null ? R.string.dialog_invitation_invalid_message : 0;
    }

    public abstract void onLoadStarted();

    public abstract void onLoadFinished();

    public abstract void onRequestError(VolleyError e);

    protected abstract void onTokenLoaded(UserInvitationToken payload);

    protected abstract void onResponseLoaded(UserInvitationResponse response);

    @Override
    public void reset() {
        onLoadFinished();
    }

    @Override
    public void showError(VolleyError error) {
        onLoadFinished();
        onRequestError(error);
    }

    @Override
    public void refresh() {
        onLoadFinished();
        final UserInvitationToken token = listener.getToken();
        if (token != null) {
            onTokenLoaded(token);
        }
        // The field keeps the latest response, or null while none has loaded, for subclasses to
        // read.
        invitation = listener.getResponse();
        if (invitation != null) {
            onResponseLoaded(invitation);
        }
    }
}
