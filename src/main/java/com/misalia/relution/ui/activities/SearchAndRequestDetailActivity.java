/*
 * Shows full details for one public app, with a toolbar action whose label and enabled state
 * follow the app's request status. The app comes from the intent or saved state. Each resume
 * registers on the event bus, rebinds the header, reloads details and refreshes the action item.
 * Loaded details fill the screenshots, description and info lists. Screenshot taps open the
 * gallery activity, and sticky app events for the same app refresh the action item.
 */
package com.misalia.relution.ui.activities;

import services.AppRequestService;

import adapters.ItemAdapter;
import com.misalia.relution.ui.adapters.SpacingItemDecoration;
import adapters.ScreenshotsAdapter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misalia.relution.core.events.AppEvent;

import base.BaseDetailActivity;

import binding.AppDetailsSource;
import binding.AppViewBinder;

import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.misalia.relution.R;
import com.misalia.relution.model.entities.app.PublicApp;
import com.misalia.relution.model.entities.app.PublicAppDetails;

import events.EventDispatcher;
import events.Subscriber;

import app.ui.icons.AppIconLoader;

import org.greenrobot.eventbus.ThreadMode;

import utils.AppUtils;
import app.util.StringUtils;

import widgets.MenuItemHelper;
import widgets.ToolbarMenuHelper;

public class SearchAndRequestDetailActivity extends BaseDetailActivity
        implements AdapterView.OnItemSelectedListener, AppRequestService.AppRequestListener,
            Toolbar.OnMenuItemClickListener, ScreenshotsAdapter.OnScreenshotClickListener,
            OnApplyWindowInsetsListener
{
    EventDispatcher eventBus;
    AppIconLoader imageLoader;
    AppRequestService appService;

    private PublicApp app;

    private View progressView;
    private ImageView appIcon;
    private TextView publisherText;
    private TextView detailsText;
    private TextView nameText;
    private Toolbar toolbar;
    private RecyclerView screenshotsList;
    private TextView descriptionText;
    private RecyclerView infoList;

    /**
     * Runs on every resume. The progress view appears only if loadAppDetails reports a load in
     * progress; showDetails or onError hides it again.
     */
    private void initialize()
    {
        setTitle(app.getDisplayName());
        imageLoader.loadIcon(appIcon, app);
        AppViewBinder.bindName(nameText, app);
        AppViewBinder.bindPublisher(publisherText, app);
        boolean appLoading = appService.loadAppDetails(app, this);
        if(appLoading)
        {
            progressView.setVisibility(View.VISIBLE);
        }
        updateActionItem();
    }

    /**
     * Null or empty text shows the no-item string. Otherwise StringUtils.truncate limits the text
     * with a limit of 1000.
     */
    private void setTruncatedText(TextView textView, String text)
    {
        if(TextUtils.isEmpty(text))
        {
            textView.setText(R.string.no_item);
        }
        else
        {
            text = StringUtils.truncate(text, 1000);
            textView.setText(text);
        }
    }

    /**
     * The first matching state wins: requestable, then requested, then rejected; any other app
     * gets the view label.
     */
    private int getActionLabelRes(PublicApp app)
    {
        if(AppRequestService.isRequestable(app))
        {
            return R.string.action_request;
        }
        else if(AppRequestService.isRequested(app))
        {
            return R.string.action_discard;
        }
        else if(AppRequestService.isRejected(app))
        {
            return R.string.action_rejected;
        }
        else
        {
            return R.string.action_view;
        }
    }

    private void showDetails(PublicAppDetails appDetails)
    {
        progressView.setVisibility(View.INVISIBLE);
        AppViewBinder.bindDetails(detailsText, appDetails);

        // With no screenshots the list is hidden. With screenshots a new adapter is attached each
        // time details arrive.
        int screenshotCount = appDetails.getScreenshotCount();
        if(screenshotCount > 0)
        {
            ScreenshotsAdapter screenshotsAdapter = new ScreenshotsAdapter(appDetails);
            screenshotsAdapter.setScreenshotClickListener(this);
            screenshotsList.setAdapter(screenshotsAdapter);
        }
        else
        {
            screenshotsList.setVisibility(View.GONE);
        }
        setTruncatedText(descriptionText, appDetails.getDescription());

        // The info list is rebuilt from a fresh source and adapter each time details load.
        AppDetailsSource infoSource = new AppDetailsSource(this, appDetails);
        ItemAdapter adapter = new ItemAdapter(infoSource, R.layout.item_list_two_line);
        infoList.setAdapter(adapter);
    }

    /**
     * A requestable app is requested; every other state opens details through the service.
     * updateActionItem disables the item for requested and rejected apps.
     */
    private void onActionClicked()
    {
        if(AppRequestService.isRequestable(app))
        {
            appService.requestApp(this, app);
        }
        else
        {
            appService.openDetails(this, app);
        }
    }

    /**
     * Example: a requested app gets the discard label but its item is disabled, while a
     * requestable app is enabled with the request label. Nothing is changed if the toolbar menu
     * has no appAction item.
     */
    private void updateActionItem()
    {
        boolean enabled = !AppRequestService.isRequested(app) && !AppRequestService.isRejected(app);
        int actionLabel = getActionLabelRes(app);
        MenuItem actionItem = toolbar.getMenu().findItem(R.id.appAction);
        if(actionItem != null)
        {
            actionItem.setEnabled(enabled);
            actionItem.setTitle(actionLabel);
            MenuItemHelper.setIcon(actionItem, null);
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets)
    {
        // Returns the insets unchanged. The listener is installed only on M and later; on older
        // versions the app bar instead stops fitting system windows.
        return insets;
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
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
    {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView)
    {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_search);
        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        progressView = findViewById(R.id.loadingView);
        appIcon = findViewById(R.id.appIcon);
        publisherText = findViewById(R.id.publisherText);
        detailsText = findViewById(R.id.detailsText);
        nameText = findViewById(R.id.nameText);
        toolbar = findViewById(R.id.actionToolbar);
        screenshotsList = findViewById(R.id.screenshotList);
        descriptionText = findViewById(R.id.descriptionText);
        infoList = findViewById(R.id.infoList);

        Intent intent = getIntent();
        // Saved state, when present, replaces the intent's app and uses its own key.
        app = intent.getParcelableExtra("com.misalia.relution.constants.EXTRA_RELEASE_STATE");
        if(savedInstanceState != null)
        {
            app = savedInstanceState.getParcelable("com.misalia.relution.ui.activities.SearchAndRequestDetailActivity.mApp");
        }

        SpacingItemDecoration screenshotSpacing = SpacingItemDecoration.create(5.0F, 0.0F);
        // Screenshots scroll horizontally in their own list.
        LinearLayoutManager screenshotsLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        screenshotsList.setLayoutManager(screenshotsLayoutManager);
        screenshotsList.addItemDecoration(screenshotSpacing);

        SpacingItemDecoration infoSpacing = SpacingItemDecoration.create(0.0F, 2.0F);
        LinearLayoutManager infoLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // The info list is vertical and may change size with its content. Nested scrolling is off
        // so it does not scroll on its own inside the page.
        infoList.setHasFixedSize(false);
        infoList.setNestedScrollingEnabled(false);
        infoList.addItemDecoration(infoSpacing);
        infoList.setLayoutManager(infoLayoutManager);

        // The toolbar menu comes from the request-details menu resource, and item clicks are
        // routed to onMenuItemClick.
        ToolbarMenuHelper toolbarHelper = new ToolbarMenuHelper(R.menu.menu_request_details);
        toolbarHelper.setup(toolbar, this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            ViewCompat.setOnApplyWindowInsetsListener(appBarLayout, this);
        }
        else
        {
            appBarLayout.setFitsSystemWindows(false);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        // Only the appAction item is handled. Returning false leaves other items to default
        // handling.
        if(item.getItemId() == R.id.appAction)
        {
            onActionClicked();
            return true;
        }
        return false;
    }

    @Override
    protected void onPause()
    {
        // Event bus registration follows resume and pause, so sticky updates arrive only while the
        // screen is active.
        eventBus.unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        eventBus.register(this);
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
            outState.putParcelable("com.misalia.relution.ui.activities.SearchAndRequestDetailActivity.mApp", app);
        }
    }

    @Override
    public void onError(VolleyError error)
    {
        // Hides the progress view and passes the error to the base activity's event handler.
        progressView.setVisibility(View.INVISIBLE);
        super.onEvent(error);
    }

    @Override
    public void onAppDetails(PublicAppDetails appDetails)
    {
        showDetails(appDetails);
    }

    @Override
    public void onScreenshotClicked(int position)
    {
        // The gallery receives the app and the position of the tapped screenshot.
        Intent intent = new Intent(this, PublicAppGalleryActivity.class);
        intent.putExtra("com.misalia.relution.constants.EXTRA_RELEASE_STATE", this.app);
        intent.putExtra("com.misalia.relution.constants.EXTRA_POSITION", position);
        startActivity(intent);
    }

    @Subscriber(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(AppEvent event)
    {
        // Events for other apps are ignored. Unlike the search list, this handler leaves the
        // sticky event on the bus.
        if(AppUtils.areEqual(event.app, this.app))
        {
            updateActionItem();
        }
    }
}
