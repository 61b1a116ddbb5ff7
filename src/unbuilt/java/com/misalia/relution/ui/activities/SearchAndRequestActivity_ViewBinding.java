/*
 * Binds the search screen: the query field, the app list with its busy view, and a network info
 * row with its text. Keyboard actions on the query field go to onQueryEditorAction, and taps on
 * the network row go to networkInfoClicked. Every lookup is required, so a missing id or a wrong
 * class throws IllegalStateException.
 */
package com.misalia.relution.ui.activities;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.misalia.relution.R;

public class SearchAndRequestActivity_ViewBinding implements Unbinder {

    public SearchAndRequestActivity_ViewBinding(final SearchAndRequestActivity target, View source) {
        View queryView = Utils.findRequiredView(source, R.id.search_and_request_query, "field 'query' and method 'onQueryEditorAction'");
        target.query = Utils.castView(queryView, R.id.search_and_request_query, "field 'query'", EditText.class);
        ((TextView) queryView).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return target.onQueryEditorAction(actionId, event);
            }
        });
        target.apps = Utils.findRequiredViewAsType(source, R.id.list_listview, "field 'apps'", RecyclerView.class);
        // appListBusy and networkInfo are plain Views, so no class check applies to them and any
        // view type in the layout is accepted.
        target.appListBusy = Utils.findRequiredView(source, R.id.list_busy, "field 'appListBusy'");
        View networkInfoView = Utils.findRequiredView(source, R.id.list_network_info, "field 'networkInfo' and method 'networkInfoClicked'");
        target.networkInfo = networkInfoView;
        networkInfoView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.networkInfoClicked();
            }
        });
        target.networkInfoText = Utils.findRequiredViewAsType(source, R.id.list_network_info_text, "field 'networkInfoText'", TextView.class);
    }

    public void unbind() {
    }

}
