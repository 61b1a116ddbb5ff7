/*
 * Lets the user view a public app, then request it, send a request message, or cancel a pending
 * request. onCreate reads the app from the intent or saved state. Each onResume rebinds the header
 * and reloads details through the request service, which answers through onAppDetails or onError.
 * Send results come back through onResponse, which closes the screen, or onErrorResponse, which
 * maps server error codes to status text. The collapsing app bar, the keyboard helper and a
 * one-shot global layout listener share appBarExpanded and the toolbar geometry to place the
 * header and the message field.
 */
package com.misalia.relution.ui.activities;

import services.AppRequestService;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import base.BaseListActivity;

import binding.AppViewBinder;

import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.misalia.relution.R;
import com.misalia.relution.model.entities.ApiError;
import com.misalia.relution.model.entities.app.PublicApp;
import com.misalia.relution.model.entities.app.PublicAppDetails;
import com.misalia.relution.net.responses.AppVersionResponse;

import events.EventDispatcher;

import feedback.ErrorUtils;

import app.ui.icons.AppIconLoader;

import java.util.Locale;

import layouts.GlobalLayoutUtils;

import app.request.RelutionRequest;

import watchers.TextWatchers;

import helpers.KeyboardVisibilityHelper;

public class RequestAppActivity extends BaseListActivity
        implements AppRequestService.AppRequestListener, RelutionRequest.ResponseListener,
                   ViewTreeObserver.OnGlobalLayoutListener, KeyboardVisibilityHelper.Listener,
                   AppBarLayout.OnOffsetChangedListener
{
    EventDispatcher eventBus;
    AppIconLoader imageLoader;
    AppRequestService appService;

    private KeyboardVisibilityHelper keyboardHelper;

    private View rootView;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private ImageView appIcon;
    private TextView appNameText;
    private TextView publisherText;
    private TextView detailsText;
    private View requestButton;
    private View loadingView;
    private TextSwitcher statusSwitcher;
    private EditText messageField;
    private TextView counterText;
    private View sendButton;
    private View sendProgressView;

    /**
     * True while the app bar sits at offset zero. setBackEnabled combines the requested state with
     * this flag using AND.
     */
    private boolean appBarExpanded = true;
    private int maxMessageLength;
    private PublicApp app;

    /**
     * Runs on every resume with a non-null app, so details are requested again each time. The
     * loading view is shown only when loadAppDetails reports that a load is in progress.
     */
    private void initialize()
    {
        setTitle(app.getDisplayName());
        imageLoader.loadIcon(appIcon, app);
        AppViewBinder.bindName(appNameText, app);
        AppViewBinder.bindPublisher(publisherText, app);
        boolean appLoading = appService.loadAppDetails(app, this);
        if(appLoading)
        {
            loadingView.setVisibility(View.VISIBLE);
        }
        boolean requestable = AppRequestService.isRequestable(app);
        if(requestable)
        {
            showRequestable();
        }
        else
        {
            setFormEnabled(true);
        }
    }

    /**
     * Enabled means the field and send button are active and the send progress is hidden. Disabled
     * shows the progress view while a request is in flight.
     */
    private void setFormEnabled(boolean enabled)
    {
        messageField.setEnabled(enabled);
        sendButton.setEnabled(enabled);
        sendProgressView.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    /**
     * Reads the reason stored under code 2007 in the API error. A null error yields null, which
     * showRejected treats as having no reason.
     */
    private String extractRejectionReason(ApiError error)
    {
        return error == null ? null : error.get(2007);
    }

    private void showDetails(PublicAppDetails appDetails)
    {
        loadingView.setVisibility(View.INVISIBLE);
        AppViewBinder.bindDetails(detailsText, appDetails);
    }

    private void showRequestable()
    {
        setStatus(R.string.request_status_requestable);
        requestButton.setEnabled(true);
    }

    private void showUnavailable()
    {
        setStatus(R.string.request_status_unavailable);
    }

    /**
     * With a reason such as "Application has been rejected: Not licensed", the prefix is stripped
     * and "Not licensed" fills the formatted status. An empty or missing reason falls back to the
     * plain rejected text.
     */
    private void showRejected(ApiError error)
    {
        String reasonPrefix = "Application has been rejected: ";
        String reason = extractRejectionReason(error);
        if(TextUtils.isEmpty(reason))
        {
            setStatus(R.string.request_status_rejected);
        }
        else
        {
            reason = reason.replace(reasonPrefix, "");
            setStatus(R.string.request_status_rejected_with_reason, reason);
        }
    }

    /**
     * Assumes the view sits in a RelativeLayout; params from any other parent would fail the cast.
     */
    private void setTopMargin(View view, int margin)
    {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = margin;
        view.setLayoutParams(params);
    }

    /**
     * Example: with a maximum of 500 and 12 characters typed, the counter reads "(12/500)" in the
     * hint color. At 500 it switches to the accent color. Locale.ENGLISH keeps the digits the same
     * in every device locale.
     */
    private void updateCounter(int currentLength)
    {
        String counterString = String.format(Locale.ENGLISH, "(%d/%d)", currentLength, maxMessageLength);
        counterText.setText(counterString);
        int color = ContextCompat.getColor(this,
                currentLength < maxMessageLength ? R.color.hint_text : R.color.accent);
        counterText.setTextColor(color);
    }

    /**
     * Every status change also disables the message field. Callers that want the field usable
     * again, such as onErrorResponse, must call setFormEnabled after this.
     */
    private void setStatus(int messageResId, Object... args)
    {
        String message = getString(messageResId, args);
        statusSwitcher.setText(message);
        messageField.setEnabled(false);
    }

    /**
     * Expands the app bar when the keyboard hides; onKeyboardShown collapses it. Both changes
     * animate, and both in turn drive onOffsetChanged.
     */
    @Override
    public void onKeyboardHidden(int keyboardHeight)
    {
        appBarLayout.setExpanded(true, true);
    }

    @Override
    protected int getMenuResId()
    {
        return 0;
    }

    @Override
    protected int getContainerId()
    {
        return R.id.contentContainer;
    }

    @Override
    protected void setBackEnabled(boolean enabled)
    {
        // Back stays disabled while the app bar is collapsed, whatever the caller passes.
        super.setBackEnabled(enabled && appBarExpanded);
    }

    @Override
    public void onAppDetails(PublicAppDetails appDetails)
    {
        showDetails(appDetails);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset)
    {
        // Below Android M the offset is ignored entirely, so neither the back state nor the field
        // bounds are adjusted there.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return;
        }
        // Only changes of state are acted on. appBarExpanded is updated before setBackEnabled is
        // called, because the override reads it.
        if(offset != 0 && appBarExpanded)
        {
            appBarExpanded = false;
            setBackEnabled(false);
        }
        else if(offset == 0 && !appBarExpanded)
        {
            appBarExpanded = true;
            setBackEnabled(true);
        }

        // The bar is fully collapsed when the offset equals the negative scroll range. Example:
        // visible frame bottom 1800, status bar 60, range 400. Collapsed gives a field bottom of
        // 1740; expanded (offset 0) gives 1800 - (60 + 400) = 1340. Offsets in between leave the
        // field unchanged.
        if(-offset == appBarLayout.getTotalScrollRange()) {
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);

            int height = rect.bottom;
            height -= getStatusBarHeight();
            messageField.setBottom(height);
        }
        else if(offset == 0)
        {
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);

            int height = rect.bottom;
            height -= getStatusBarHeight() + appBarLayout.getTotalScrollRange();
            messageField.setBottom(height);
        }
    }

    void onMessageChanged(Editable editable)
    {
        updateCounter(editable.length());
    }

    void onCancelClicked(View v)
    {
        appService.cancelRequest(app);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request);
        rootView = findViewById(R.id.rootView);
        appBarLayout = findViewById(R.id.appBarLayout);
        toolbar = findViewById(R.id.toolbar);
        appIcon = findViewById(R.id.appIcon);
        appNameText = findViewById(R.id.nameText);
        publisherText = findViewById(R.id.publisherText);
        detailsText = findViewById(R.id.detailsText);
        requestButton = findViewById(R.id.requestButton);
        requestButton.setOnClickListener(this::onRequestClicked);
        loadingView = findViewById(R.id.loadingView);
        statusSwitcher = findViewById(R.id.statusSwitcher);
        messageField = findViewById(R.id.messageField);
        messageField.addTextChangedListener(TextWatchers.afterTextChanged(this::onMessageChanged));
        counterText = findViewById(R.id.counterText);
        findViewById(R.id.cancelButton).setOnClickListener(this::onCancelClicked);
        sendButton = findViewById(R.id.sendButton);
        sendButton.setOnClickListener(this::onSendClicked);
        sendProgressView = findViewById(R.id.sendProgressView);

        // Saved state, when present, replaces the intent value. If the bundle has no entry under
        // its own key, app becomes null and onResume skips initialize.
        app = getIntent().getParcelableExtra("com.misalia.relution.constants.EXTRA_RELEASE_STATE");
        if(savedInstanceState != null)
        {
            app = savedInstanceState.getParcelable("com.misalia.relution.ui.activities.RequestActivity.publicApp");
        }

        ViewCompat.setBackgroundTintList(requestButton, ContextCompat.getColorStateList(this, R.color.ripple_effect_accent));
        maxMessageLength = getResources().getInteger(R.integer.request_message_max_length);
        updateCounter(0);

        // The toolbar grows by the status bar height and is top-padded by the same amount, so its
        // content starts below the status bar.
        FrameLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        params.height += getStatusBarHeight();
        toolbar.setLayoutParams(params);
        toolbar.setPadding(0, getStatusBarHeight(), 0, 0);
        appBarLayout.addOnOffsetChangedListener(this);

        // The global layout listener places the icon and loading view once the toolbar has been
        // measured. The keyboard helper watches the root view for the message field's keyboard.
        GlobalLayoutUtils.addListener(rootView, this);
        keyboardHelper = new KeyboardVisibilityHelper(rootView, messageField, this);
    }

    @Override
    protected void onDestroy()
    {
        // The helper is released before teardown. The layout listener is also removed here in case
        // it never fired.
        if(keyboardHelper != null)
        {
            keyboardHelper.release();
        }
        GlobalLayoutUtils.removeListener(rootView, this);
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if(app != null)
        {
            initialize();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if(app != null)
        {
            outState.putParcelable("com.misalia.relution.ui.activities.RequestActivity.publicApp", app);
        }
    }

    /**
     * Disables the form before sending so the button cannot trigger a second send. onResponse or
     * onErrorResponse ends this state.
     */
    void onSendClicked(View v)
    {
        setFormEnabled(false);
        String message = messageField.getText().toString();
        appService.sendRequest(app, message, this);
    }

    /**
     * Hands the request to the service and closes at once; no result is awaited here.
     */
    void onRequestClicked(View v)
    {
        appService.requestApp(this, app);
        finish();
    }

    public void onVersionChecked(AppVersionResponse response)
    {
        finish();
    }

    /**
     * When details fail to load, the loading indicator is hidden and the error goes through the
     * same code mapping as send errors.
     */
    @Override
    public void onError(final VolleyError error)
    {
        loadingView.setVisibility(View.INVISIBLE);
        onErrorResponse(error);
    }

    /**
     * data must be an AppVersionResponse; the cast fails for any other type.
     */
    @Override
    public void onResponse(Object data)
    {
        AppVersionResponse response = (AppVersionResponse) data;
        onVersionChecked(response);
    }

    /**
     * Codes are checked in the order 2003, 2007, 2004. Any other error is posted on the event bus.
     * setFormEnabled(true) runs after every branch, so the field ends enabled even after setStatus
     * disabled it.
     */
    @Override
    public void onErrorResponse(VolleyError error)
    {
        if(ErrorUtils.hasCode(error, 2003))
        {
            showRequestable();
        }
        else if(ErrorUtils.hasCode(error, 2007))
        {
            ApiError apiError = ErrorUtils.getApiError(error);
            showRejected(apiError);
        }
        else if(ErrorUtils.hasCode(error, 2004))
        {
            showUnavailable();
        }
        else
        {
            eventBus.post(error);
        }
        setFormEnabled(true);
    }

    @Override
    public void onGlobalLayout()
    {
        // Removing the listener first makes this run only once, after the first layout pass has
        // given the toolbar its bottom edge. Example: a toolbar bottom of 200 and a status bar
        // dimension of 24 give the icon a top margin of 224 and the loading view a top margin of
        // 200.
        GlobalLayoutUtils.removeListener(rootView, this);
        int statusBarHeight = getResources().getDimensionPixelOffset(R.dimen.window_status_bar_height);
        int margin = toolbar.getBottom() + statusBarHeight;
        setTopMargin(appIcon, margin);
        setTopMargin(loadingView, toolbar.getBottom());
    }

    @Override
    public void onKeyboardShown(int keyboardHeight)
    {
        appBarLayout.setExpanded(false, true);
    }
}
