/*
 * Checks DatabaseTableAdapter on a Properties list. A caption and a property each bind to their
 * own layout, and clicking a row that has an intent starts that intent. An empty list shows one
 * row with the empty text until reload reads new rows from the supplier.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.misalia.relution.R;
import com.misalia.relution.model.entities.common.Properties;
import com.misalia.relution.model.entities.common.Property;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rows of the diagnostics lists: captions, values, a row that opens a screen, the empty text. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTableAdapterTest {

    private final Activity context = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Binds one position to a freshly created holder and clicks the row, which is what starts a
     * row's intent; the returned view is looked up in that row.
     */
    private TextView bind(DatabaseTableAdapter adapter, int position, int viewId) {
        DatabaseTableAdapter.RowHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        holder.itemView.performClick();
        return holder.itemView.findViewById(viewId);
    }

    @Test
    public void showsCaptionsAndValuesAndOpensTheRowsIntent() {
        Intent details = new Intent("details");
        Properties rows = new Properties(context);
        rows.addCaption("Server");
        rows.addProperty("Host", "example.org").withIntent(details);
        // The adapter reads its rows through the supplier and is given a property layout and a
        // caption layout.
        DatabaseTableAdapter adapter = new DatabaseTableAdapter(rows::asList, R.layout.row_database_property, R.layout.row_database_caption);

        assertEquals(2, adapter.getItemCount());
        assertEquals("Server", bind(adapter, 0, R.id.property_name).getText().toString());
        assertEquals("example.org", bind(adapter, 1, R.id.property_value).getText().toString());
        // The click made while binding position 1 started the intent attached with withIntent.
        assertEquals("details", shadowOf(context).getNextStartedActivity().getAction());
    }

    @Test
    public void showsTheEmptyTextUntilRowsAreThereAfterReload() {
        List<Property> rows = new ArrayList<>();
        DatabaseTableAdapter adapter = new DatabaseTableAdapter(() -> rows, R.layout.row_database_property);
        adapter.setEmptyText(R.string.none);

        // An empty list still counts one item: the row that shows the empty text.
        assertEquals(1, adapter.getItemCount());
        assertEquals(context.getString(R.string.none), bind(adapter, 0, R.id.property_value).getText().toString());

        Properties properties = new Properties(context);
        properties.addProperty("Host", "example.org");
        rows.addAll(properties.asList());
        // Adding to the list alone changes nothing; reload asks the supplier again, and the one
        // property then takes the empty row's place.
        adapter.reload();

        assertEquals(1, adapter.getItemCount());
        assertEquals("example.org", bind(adapter, 0, R.id.property_value).getText().toString());
    }
}
