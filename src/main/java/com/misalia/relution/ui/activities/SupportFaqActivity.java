/*
 * Shows the support FAQ list, loaded through the injected support service for the current session.
 * onCreate sets up the RecyclerView with a linear layout, a spacing decoration and a FaqAdapter,
 * and restores the selected position that onSaveInstanceState stored under the same key. Each
 * onResume starts a new load and passes this activity as the callback. onValue then hands the
 * result to showSupport, which either shows the empty view or fills the adapter.
 */
package com.misalia.relution.ui.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misalia.relution.model.entities.Settings;
import com.misalia.relution.model.security.DeviceCredentials;

import com.misalia.relution.ui.adapters.FaqAdapter;
import com.misalia.relution.ui.adapters.SpacingItemDecoration;
import base.BaseListActivity;
import app.action.ValueCallback;
import display.DisplayUtils;
import app.session.SessionHolder;
import services.SupportService;

import java.util.List;

import javax.inject.Inject;

public class SupportFaqActivity extends BaseListActivity implements ValueCallback {

    @Inject
    SessionHolder sessionProvider;

    @Inject
    SupportService presenter;

    private RecyclerView recyclerView;
    /**
     * Created in onCreate and read again by onSaveInstanceState and showSupport; it holds the
     * selected position that must survive recreation.
     */
    private FaqAdapter adapter;

    @Override
    protected int getLayoutId() {
        return 2131296776;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131492927);
        recyclerView = findViewById(2131297030);
        SpacingItemDecoration itemDecoration = SpacingItemDecoration.create(0, 1, 0, 0);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(this);

        adapter = new FaqAdapter();

        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(adapter);

        // On large screens in landscape, narrow the list and center it vertically
        if (DisplayUtils.getScreenSize() > 2) {
            // Portrait on a large screen keeps the layout's own width and padding.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Half the horizontal space left beside the list becomes the top padding, e.g.
                // (1280 - 800) / 2 = 240. The same value is used for the bottom padding.
                int paddingTopBottom = (DisplayUtils.getDisplayWidth() - DisplayUtils.getListWidth()) / 2;
                recyclerView.setPadding(recyclerView.getPaddingLeft(), paddingTopBottom,
                        recyclerView.getPaddingRight(), paddingTopBottom);

                // The cast requires the list's parent to be a RelativeLayout, otherwise a
                // ClassCastException is thrown at runtime.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                params.width = DisplayUtils.getListWidth();
                // The width is changed on the existing params object, so a new layout pass is
                // requested to apply it.
                recyclerView.requestLayout();
            }
        }

        // Restore selected item position
        if (savedInstanceState != null) {
            // When the key is missing, -1 is passed on to the adapter.
            int pos = savedInstanceState.getInt("com.misalia.relution.ui.activities.SupportFaqActivity.selectedItem", -1);
            adapter.setSelectedPosition(pos);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Load data
        final DeviceCredentials session = sessionProvider.getSession();
        // Loading in onResume refreshes the list each time the activity returns to the foreground;
        // the result arrives through onValue.
        presenter.loadSupport(session, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save selected item position
        outState.putInt("com.misalia.relution.ui.activities.SupportFaqActivity.selectedItem", adapter.getSelectedPosition());
    }

    /**
     * Handle data request. Fill adapter with loaded data.
     *
     * @param supportJson data from server
     */
    public void showSupport(Settings.Support supportJson) {
        List<Settings.Faq> faqs = supportJson.getFaqList();
        // With no FAQs the list is hidden and the adapter keeps whatever it showed before.
        if (faqs.size() == 0) {
            showEmptyView(2131230994, 2131887173);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            hideEmptyView();
            adapter.setFaqs(faqs);
        }
    }

    @Override
    public void onValue(Object value) {
        // Assumes the service always delivers a Settings.Support; any other type throws
        // ClassCastException.
        showSupport((Settings.Support) value);
    }

}
