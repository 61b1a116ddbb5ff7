package app.status.properties;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.misalia.relution.model.entities.common.Property;

import org.junit.Test;
import org.junit.runner.RunWith;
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

        assertEquals("[0:null=null, 1:test.db=null, 3:android_metadata=Rows: 1, 3:things=Rows: 2]", rows.toString());
    }
}
