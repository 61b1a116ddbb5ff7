/*
 * Searches public apps and lets the user request one or open its details. The query comes from a
 * shared Play Store link, a query extra, the editor action key, or SearchHelper change
 * notifications. performSearch skips a query equal to currentQuery; otherwise it clears the
 * adapter and calls the service, which answers through onSearchResults or onSearchError. While
 * resumed the activity is registered on the event bus, where sticky app events update the matching
 * rows in the results adapter.
 */
package com.misalia.relution.ui.activities;

import services.AppRequestService;

import adapters.GridSpacingDecoration;
import adapters.SearchResultsAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misalia.relution.core.events.AppEvent;

import base.BaseListActivity;

import com.android.volley.VolleyError;
import com.misalia.relution.R;
import com.misalia.relution.model.entities.app.PublicApp;
import com.misalia.relution.ui.formatters.AutoSizeGridLayoutManager;

import events.EventDispatcher;
import events.Subscriber;

import feedback.ErrorUtils;
import feedback.SearchHelper;
import app.packages.ToastUtils;

import app.ui.icons.AppIconLoader;

import app.intents.IntentResolver;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import theme.ThemeUtils;

import utils.AppUtils;

import widgets.ListItemDecorator;

public class SearchAndRequestActivity extends BaseListActivity
        implements SearchHelper.SearchListener, AppRequestService.AppSearchListener,
                   SearchResultsAdapter.AppSelectListener, SearchResultsAdapter.AppRequestClickListener
{
    EventDispatcher eventBus;
    AppIconLoader imageLoader;
    AppRequestService appService;

    private EditText searchField;
    private View progressView;
    /**
     * The last query sent to the service. The same trimmed query is not sent again until this
     * field is reset.
     */
    private String currentQuery;
    private SearchResultsAdapter resultsAdapter;
    private View emptyView;
    private TextView errorText;

    private void hideProgress()
    {
        progressView.setVisibility(View.GONE);
    }

    /**
     * For a shared-text intent, a details link is cut after its 46-character prefix, so
     * ".../details?id=com.example.app" yields "com.example.app". A store link without "/apps/"
     * shows an invalid-link message and a toast, puts the raw link in the field and returns null.
     * Other intents use the query extra, which may be absent.
     */
    private String extractQuery(Intent intent)
    {
        boolean hasQueryExtra = IntentResolver.hasAction(intent, Intent.ACTION_SEND);
        if(hasQueryExtra)
        {
            String query = intent.getStringExtra(Intent.EXTRA_TEXT);
            // Null or empty shared text is returned unchanged, and onCreate treats it as no query.
            if(TextUtils.isEmpty(query))
            {
                return query;
            }
            if(query.startsWith("https://play.google.com/store/apps/details?id="))
            {
                return query.substring(46);
            }
            if(query.startsWith("https://play.google.com/store") && !query.contains("/apps/"))
            {
                showMessage(R.drawable.icon_drawer_search, R.string.search_message_title,
                        R.string.search_message_invalid_link);
                ToastUtils.showToast(R.string.search_message_invalid_link);
                searchField.setText(query);
                return null;
            }
            return query;
        }
        else
        {
            return intent.getStringExtra("com.misalia.relution.constants.EXTRA_QUERY");
        }
    }

    /**
     * Example: typing " maps " trims to "maps". If currentQuery is already "maps", nothing
     * happens; otherwise the list is cleared, paging is reset and the search starts. An empty
     * field gets a required-field error instead.
     */
    private void performSearch()
    {
        String query = searchField.getText().toString().trim();
        if(TextUtils.isEmpty(query))
        {
            String errorMessage = getString(R.string.search_field_error_required);
            searchField.setError(errorMessage);
            return;
        }
        if(!AppUtils.areEqual(query, currentQuery))
        {
            currentQuery = query;
            showProgress();
            resultsAdapter.clear();
            resultsAdapter.setHasMore(false);
            appService.search(query, this);
        }
    }

    private void showProgress()
    {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSearchResults(List<PublicApp> apps, boolean hasMore)
    {
        // Any result hides the error view. An empty list shows the empty-search message instead
        // and leaves the adapter as performSearch left it, already cleared.
        emptyView.setVisibility(View.GONE);
        if(apps.size() > 0)
        {
            hideMessage();
            resultsAdapter.setResults(apps);
            resultsAdapter.setHasMore(hasMore);
        }
        else
        {
            showMessage(R.drawable.icon_drawer_search, R.string.search_message_title,
                    R.string.search_message_empty);
        }
        hideProgress();
    }

    /**
     * Shows the error text in the clickable empty view, clears the results and passes the error to
     * the base activity's event handler.
     */
    @Override
    public void onSearchError(VolleyError error)
    {
        hideMessage();
        String errorMessage = ErrorUtils.getMessage(this, error);
        errorText.setText(errorMessage);
        emptyView.setVisibility(View.VISIBLE);
        resultsAdapter.clear();
        hideProgress();
        super.onEvent(error);
    }

    @Override
    public void onNoResults()
    {
    }

    @Override
    protected int getContainerId()
    {
        return R.id.contentContainer;
    }

    @Override
    public void onAppSelected(PublicApp app)
    {
        appService.openDetails(this, app);
    }

    void onSearchSubmitted()
    {
        InputMethodManager methodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        methodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        performSearch();
    }

    /**
     * Clicking the error view retries: resetting currentQuery lets performSearch send the same
     * text again.
     */
    void onClearClicked(View v)
    {
        currentQuery = null;
        performSearch();
    }

    /**
     * Handles both the IME search action and a hardware Enter key. keyEvent can be null, so it is
     * checked before use.
     */
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
    {
        if(actionId == EditorInfo.IME_ACTION_SEARCH)
        {
            onSearchSubmitted();
            return true;
        }
        if(keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)
        {
            onSearchSubmitted();
            return true;
        }
        return false;
    }

    @Override
    public void onQueryChanged(String query)
    {
        // Skips a cleared field, so deleting the text does not raise the required-field error.
        if(searchField.length() > 0)
        {
            performSearch();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchField = findViewById(R.id.searchField);
        searchField.setOnEditorActionListener(this::onEditorAction);
        progressView = findViewById(R.id.progressView);
        emptyView = findViewById(R.id.emptyView);
        emptyView.setOnClickListener(this::onClearClicked);
        errorText = findViewById(R.id.errorText);

        int itemWidth = getResources().getDimensionPixelSize(R.dimen.app_tile_target_width);
        GridLayoutManager layoutManager = new AutoSizeGridLayoutManager(this, itemWidth);

        Resources resources = getResources();
        int spacing = resources.getDimensionPixelOffset(R.dimen.app_tile_spacing);
        int padding = resources.getDimensionPixelOffset(R.dimen.app_tile_list_padding);
        // The span count is read once here and stays fixed in the spacing decoration.
        int spanCount = layoutManager.getSpanCount();
        GridSpacingDecoration gridSpacing = new GridSpacingDecoration(spacing, padding, spanCount);
        ListItemDecorator listItemDecorator = new ListItemDecorator(ThemeUtils.getListDivider(), false, true);

        resultsAdapter = new SearchResultsAdapter(imageLoader);
        resultsAdapter.setAppSelectListener(this);
        resultsAdapter.setAppRequestListener(this);

        RecyclerView list = findViewById(R.id.resultList);
        list.removeItemDecoration(listItemDecorator);
        list.setLayoutManager(layoutManager);
        list.addItemDecoration(gridSpacing);
        list.setAdapter(resultsAdapter);
        list.setHasFixedSize(true);

        // An invalid-link intent leaves its text in the field, so the field is not empty and the
        // default message is skipped.
        Intent intent = getIntent();
        String query = extractQuery(intent);
        if(!TextUtils.isEmpty(query))
        {
            searchField.setText(query);
            performSearch();
        }
        else if(searchField.length() == 0)
        {
            showMessage(R.drawable.icon_drawer_search, R.string.search_message_title);
        }

        // Attached after the initial setText, so that text change happens before the helper
        // watches the field.
        SearchHelper searchHelper = new SearchHelper(this);
        searchHelper.attach(searchField);
    }

    @Subscriber(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(AppEvent event)
    {
        // The sticky event is removed once handled, so it is not delivered again on the next
        // register in onResume.
        eventBus.removeStickyEvent(event);
        resultsAdapter.updateApp(event.app);
    }

    @Override
    protected void onPause()
    {
        // Unregistered while paused; the handler is marked sticky, so events posted in the
        // meantime can reach it after onResume registers again.
        eventBus.unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        eventBus.register(this);
    }

    @Override
    public void onRefresh()
    {
        appService.refresh();
    }

    /**
     * A requestable app is requested directly. Any other app opens the detail screen, with
     * navigation enabled and the app passed as its release-state extra.
     */
    @Override
    public void onAppRequested(PublicApp app)
    {
        if(AppRequestService.isRequestable(app))
        {
            appService.requestApp(this, app);
        }
        else
        {
            Intent intent = new Intent(this, SearchAndRequestDetailActivity.class);
            intent.putExtra("com.misalia.relution.constants.EXTRA_ENABLE_NAVIGATION", true);
            intent.putExtra("com.misalia.relution.constants.EXTRA_RELEASE_STATE", app);
            startActivity(intent);
        }
    }
}
