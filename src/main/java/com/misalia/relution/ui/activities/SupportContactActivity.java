/*
 * Shows support contact entries. On every resume it loads support settings using the session's
 * device credentials. The service's value callback then turns the result into a two-line list
 * adapter.
 */
package com.misalia.relution.ui.activities;

import adapters.ItemAdapter;
import com.misalia.relution.ui.adapters.SpacingItemDecoration;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseListActivity;

import binding.SupportItemSource;

import com.misalia.relution.R;
import com.misalia.relution.model.entities.Settings;
import com.misalia.relution.model.security.DeviceCredentials;

import app.session.SessionHolder;

import services.SupportService;

import app.action.ValueCallback;

public class SupportContactActivity extends BaseListActivity implements ValueCallback
{
    SessionHolder settingsService;
    SupportService supportService;

    private RecyclerView supportList;

    @Override
    protected int getContainerId()
    {
        return R.id.contentFrame;
    }

    /**
     * Builds a fresh source and adapter on each call, replacing the previous list contents. Two
     * row layouts are supplied, plus a placeholder layout.
     */
    public void showSupport(Settings.Support support)
    {
        SupportItemSource itemSource = new SupportItemSource(this, support);
        ItemAdapter adapter =
                new ItemAdapter(itemSource, R.layout.item_list_two_line_multiline, R.layout.item_list_two_line_multiline2);
        adapter.setPlaceholderLayout(R.layout.item_list_two_line_multiline);
        supportList.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        supportList = findViewById(R.id.supportList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The layout manager and spacing are set once here, while the adapter is replaced on each
        // load.
        SpacingItemDecoration listSpacingDecorator = SpacingItemDecoration.create(0.0F, 1.0F);
        supportList.setLayoutManager(layoutManager);
        supportList.addItemDecoration(listSpacingDecorator);
    }

    /**
     * Reloads the support data on each resume, so the list refreshes whenever the screen returns.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        DeviceCredentials securityContext = settingsService.getSecurity();
        supportService.loadSupport(securityContext, this);
    }

    /**
     * The callback value must be a Settings.Support; it is cast and shown directly.
     */
    @Override
    public void onValue(Object pattern)
    {
        Settings.Support support = (Settings.Support) pattern;
        showSupport(support);
    }
}
