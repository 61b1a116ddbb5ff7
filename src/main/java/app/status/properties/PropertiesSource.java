/*
 * Base for row sources: createRows makes a fresh Properties, lets the subclass fill it, and
 * returns its rows, so every call rebuilds them from current state.
 */
package app.status.properties;

import android.content.Context;

import com.misalia.relution.model.entities.common.Properties;

import java.util.List;

import app.ui.DatabaseTableAdapter;

public abstract class PropertiesSource implements DatabaseTableAdapter.RowSource {

    final Context context;

    public PropertiesSource(final Context context) {
        this.context = context;
    }

    @Override
    public List createRows() {
        Properties result = new Properties(context);
        fill(result);
        return result.asList();
    }

    protected abstract void fill(final Properties data);

}
