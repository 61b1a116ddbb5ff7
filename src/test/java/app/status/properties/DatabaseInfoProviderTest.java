/*
 * Checks the rows of DatabaseInfoProvider twice. The first test reads them directly, after
 * creating a database with one table, and compares each row's type, name and text. The second goes
 * through the UI, opening the database screen from the support screen and reading the names in its
 * list.
 */
package app.status.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misalia.relution.R;
import com.misalia.relution.model.entities.common.Property;
import com.misalia.relution.ui.activities.DatabaseActivity;
import com.misalia.relution.ui.activities.SupportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rows of the database screen: each database of the app, its tables and their row counts. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseInfoProviderTest {

    @Test
    public void listsEachTableWithItsRowCount() {
        Context context = RuntimeEnvironment.getApplication();
        // try-with-resources closes the database before the provider reads it.
        try (SQLiteDatabase db = context.openOrCreateDatabase("test.db", Context.MODE_PRIVATE, null)) {
            db.execSQL("CREATE TABLE things (name TEXT)");
            db.execSQL("INSERT INTO things VALUES ('a')");
            db.execSQL("INSERT INTO things VALUES ('b')");
        }

        List<String> rows = new ArrayList<>();
        for (Object row : new DatabaseInfoProvider(context).createRows()) {
            Property property = (Property) row;
            rows.add(property.getType() + ":" + property.getName() + "=" + property.getText());
        }

        // A type 0 row without name or text comes first, then a type 1 row per database file, then
        // a type 3 row per table with its count. android_metadata is the table Android's SQLite
        // adds and holds one row; things holds the two inserted rows.
        assertEquals("[0:null=null, 1:test.db=null, 3:android_metadata=Rows: 1, 3:things=Rows: 2]", rows.toString());
    }

    @Test
    public void theSupportScreenOpensTheTablesOfTheAppsDatabase() {
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class).setup().get();
        support.findViewById(R.id.support_database).performClick();
        DatabaseActivity screen = Robolectric.buildActivity(DatabaseActivity.class, shadowOf(support).getNextStartedActivity()).setup().get();
        // Idling the main looper lets the screen fill its list before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = screen.findViewById(R.id.refresh_list_recycler);
        List<String> rows = new ArrayList<>();
        // Only the children the RecyclerView has laid out are read, and a row without a
        // property_name view adds null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.property_name);
            rows.add(name == null ? null : name.getText().toString());
        }
        assertTrue(rows.toString(), rows.contains("Relution.db") && rows.contains("Action"));
    }
}
