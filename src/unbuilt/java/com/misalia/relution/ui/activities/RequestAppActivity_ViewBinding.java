/*
 * Binds the app-request screen of RequestAppActivity: app header views inside an app bar and
 * toolbar, a store link, an info switcher, a comment field with its length label, and cancel and
 * submit buttons with a busy view. Clicks go to showInStore, cancelRequest and sendRequest, and
 * after each edit of the comment the Editable is passed to afterTextChanged. Every lookup is
 * required, so the layout must contain each id, including drawer_layout, or the constructor throws
 * IllegalStateException.
 */
package com.misalia.relution.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.misalia.relution.R;

public class RequestAppActivity_ViewBinding implements Unbinder {

    public RequestAppActivity_ViewBinding(final RequestAppActivity target, View source) {
        // Unlike in the login binding, drawer_layout is required here and bound as a plain View,
        // so this layout must contain that id, although any view class will do.
        target.layout = Utils.findRequiredView(source, R.id.drawer_layout, "field 'layout'");
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.iconBlur = Utils.findRequiredViewAsType(source, R.id.app_icon_blur, "field 'iconBlur'", ImageView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.app_icon, "field 'icon'", ImageView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.app_price, "field 'price'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'title'", TextView.class);
        target.developer = Utils.findRequiredViewAsType(source, R.id.app_developer, "field 'developer'", TextView.class);
        View toStoreView = Utils.findRequiredView(source, R.id.request_to_store, "field 'toStoreButton' and method 'showInStore'");
        target.toStoreButton = toStoreView;
        toStoreView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.showInStore();
            }
        });
        // working, like busy and cancel, is a plain View with no class check.
        target.working = Utils.findRequiredView(source, R.id.app_working, "field 'working'");
        target.info = Utils.findRequiredViewAsType(source, R.id.request_info, "field 'info'", TextSwitcher.class);
        View commentView = Utils.findRequiredView(source, R.id.request_comment, "field 'comment' and method 'afterTextChanged'");
        target.comment = Utils.castView(commentView, R.id.request_comment, "field 'comment'", EditText.class);
        // The watcher passes the live Editable to the activity. If the activity changes the
        // Editable inside afterTextChanged, the watcher fires again for that change, so such
        // changes must stop once the text stops changing.
        TextWatcher commentTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                target.afterTextChanged(s);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        };
        commentWatcher = commentTextWatcher;
        ((TextView) commentView).addTextChangedListener(commentTextWatcher);
        target.commentLimit = Utils.findRequiredViewAsType(source, R.id.request_comment_limit, "field 'commentLimit'", TextView.class);
        View cancelView = Utils.findRequiredView(source, R.id.request_cancel, "field 'cancel' and method 'cancelRequest'");
        target.cancel = cancelView;
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.cancelRequest();
            }
        });
        View submitView = Utils.findRequiredView(source, R.id.request_accept, "field 'submit' and method 'sendRequest'");
        target.submit = submitView;
        // Submit and cancel use debounced listeners, so a rapid double tap on submit calls
        // sendRequest only once.
        submitView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.sendRequest();
            }
        });
        target.busy = Utils.findRequiredView(source, R.id.request_accept_busy, "field 'busy'");
    }

    public void unbind() {
    }
    private TextWatcher commentWatcher;

}
