/*
 * Forwards query changes from either a toolbar search view or a plain text field to one listener.
 * In the search view case, attach keeps the menu item and view, and the later isActive and
 * setInitialQuery calls rely on them. Closing the search sends a null query and then a cleared
 * call. An emptied text field sends an empty query and then a cleared call.
 */
package feedback;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;

/**
 * Connects a search field (a search view in the action bar, or a text field) to a listener that is
 * told about each change of the query and about the search being closed.
 */
public class SearchHelper {

    /**
     * The screens implement one of the two equivalent query methods.
     */
    public interface SearchListener {
        /**
         * Forwards to onQueryChanged by default, so a listener may override either method.
         */
        default void onSearchQueryChanged(String query) {
            onQueryChanged(query);
        }

        default void onQueryChanged(String query) {
        }

        default void onSearchCleared() {
        }
    }

    private final SearchListener listener;
    private MenuItem menuItem;
    private SearchView searchView;

    public SearchHelper(SearchListener listener) {
        this.listener = listener;
    }

    public void attach(MenuItem menuItem, SearchView searchView) {
        this.menuItem = menuItem;
        this.searchView = searchView;
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the search view's own submit handling in place after the
                // listener is told.
                listener.onSearchQueryChanged(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                listener.onSearchQueryChanged(query);
                return true;
            }
        });
        menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Listeners must accept null here, because collapse reports the query as null
                // rather than as an empty string.
                listener.onSearchQueryChanged(null);
                listener.onSearchCleared();
                return true;
            }
        });
    }

    public void attach(EditText field) {
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is reported, the empty text included, and the cleared callback
                // follows only when the text is empty.
                listener.onSearchQueryChanged(s.toString());
                if (s.length() == 0) {
                    listener.onSearchCleared();
                }
            }
        });
    }

    public boolean isActive() {
        // Stays false when only the text field form of attach was used, because menuItem is then
        // never set.
        return menuItem != null && menuItem.isActionViewExpanded();
    }

    public boolean isExpanded() {
        return isActive();
    }

    /**
     * Opens the search with the query; an empty query leaves it closed.
     */
    public void setInitialQuery(String query) {
        // Null or empty text leaves the search closed, and so does a call before attach with a
        // menu item.
        if (TextUtils.isEmpty(query) || menuItem == null) {
            return;
        }
        menuItem.expandActionView();
        // False sets the text without submitting it, and the change listener then reports the
        // query.
        searchView.setQuery(query, false);
    }

    public void setQuery(String query) {
        setInitialQuery(query);
    }
}
