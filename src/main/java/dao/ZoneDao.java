/*
 * Keeps Violation rows in a table it creates at construction, at most one per PayloadUuid. values
 * flattens a violation into columns, and read rebuilds it by column position. The details go into
 * two columns: the name of their runtime class, and their JSON from a Gson that writes only
 * @Expose fields. query backs every lookup and orders by Id, and the policy lookups attach the
 * PolicyService to the violation they return.
 */
package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.misalia.relution.model.entities.mdm.Violation;
import com.misalia.relution.model.entities.mdm.ViolationDetails;
import com.misalia.relution.model.policies.PolicyService;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the violations of the policies in the table "Violation", one row per configuration uuid.
 * A violation's details are kept as JSON together with their class.
 */
public class ZoneDao implements EntityDao<Violation> {

    /**
     * read takes the columns by index in this order, from 0 for Id through 10 for
     * ModificationDate.
     */
    private static final String[] COLUMNS = {"Id", "PayloadUuid", "Status", "Uuid", "DetailsClass", "Details",
            "Description", "ViolationType", "ViolationDate", "CreationDate", "ModificationDate"};

    private final SupportSQLiteDatabase db;
    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public ZoneDao(SupportSQLiteDatabase db) {
        this.db = db;
        db.execSQL("CREATE TABLE IF NOT EXISTS Violation (Id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "PayloadUuid TEXT NOT NULL UNIQUE, Status TEXT, Uuid TEXT, DetailsClass TEXT, Details TEXT, "
                + "Description TEXT, ViolationType TEXT, ViolationDate INTEGER NOT NULL, CreationDate INTEGER NOT NULL, "
                + "ModificationDate INTEGER)");
    }

    private ViolationDetails readDetails(String detailsClass, String json) {
        // A violation stored without details has both columns NULL, so it reads back with null
        // details.
        if (detailsClass == null || json == null) {
            return null;
        }
        try {
            // The stored class name picks the type Gson fills, so a subclass comes back as itself;
            // a name that no longer resolves to a class yields null details rather than an error.
            return (ViolationDetails) gson.fromJson(json, Class.forName(detailsClass));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private Violation read(Cursor cursor) {
        Violation violation = new Violation(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                readDetails(cursor.getString(4), cursor.getString(5)), cursor.getString(6));
        violation.setViolationType(cursor.getString(7));
        violation.setViolationDate(cursor.getLong(8));
        violation.setCreationDate(cursor.getLong(9));
        // NULL would read as 0 through getLong, so it is checked first.
        violation.setModificationDate(cursor.isNull(10) ? null : cursor.getLong(10));
        return violation;
    }

    private ContentValues values(Violation violation) {
        ContentValues values = new ContentValues();
        ViolationDetails details = violation.getDetails();
        values.put("PayloadUuid", violation.getPayloadUuid());
        values.put("Status", violation.getStatus());
        values.put("Uuid", violation.getUuid());
        // The class name and the JSON are either both set or both null, which readDetails relies
        // on.
        values.put("DetailsClass", details != null ? details.getClass().getName() : null);
        values.put("Details", details != null ? gson.toJson(details) : null);
        values.put("Description", violation.getDescription());
        values.put("ViolationType", violation.getViolationType());
        values.put("ViolationDate", violation.getViolationDate());
        values.put("CreationDate", violation.getCreationDate());
        values.put("ModificationDate", violation.getModificationDate());
        return values;
    }

    private List<Violation> query(String selection, String[] arguments) {
        List<Violation> violations = new ArrayList<>();
        // A null selection with null arguments, as getAll passes, selects every row.
        try (Cursor cursor = db.query(SupportSQLiteQueryBuilder.builder("Violation").columns(COLUMNS).selection(selection, arguments).orderBy("Id").create())) {
            while (cursor.moveToNext()) {
                violations.add(read(cursor));
            }
        }
        return violations;
    }

    /** The stored violation of the policy, else a new one (RESOLVED) for it. */
    public Violation findByPolicy(PolicyService policyService) {
        Violation violation = getViolation(policyService);
        return violation != null ? violation : new Violation(policyService);
    }

    /** The stored violation of the policy, or null. */
    public Violation getViolation(PolicyService policyService) {
        List<Violation> violations = query("PayloadUuid = ?", new String[]{policyService.getUuid()});
        // The loaded row gets the PolicyService through setPolicyService, and its Violation result
        // is what callers receive; findById returns rows without a policy attached.
        return violations.isEmpty() ? null : violations.get(0).setPolicyService(policyService);
    }

    public List<Violation> getAll() {
        return query(null, null);
    }

    public List<Violation> loadAll() {
        return getAll();
    }

    @Override
    public long insert(Violation violation) {
        // With CONFLICT_ABORT, a second violation for the same PayloadUuid breaks the UNIQUE
        // constraint rather than replacing the stored one.
        long id = db.insert("Violation", SQLiteDatabase.CONFLICT_ABORT, values(violation));
        violation.setId(id);
        return id;
    }

    @Override
    public void update(Violation violation) {
        // Matches by id; a violation with a null id gives "null" as the argument and changes no
        // row.
        db.update("Violation", SQLiteDatabase.CONFLICT_ABORT, values(violation), "Id = ?", new String[]{String.valueOf(violation.getId())});
    }

    @Override
    public Violation findById(long id) {
        List<Violation> violations = query("Id = ?", new String[]{String.valueOf(id)});
        return violations.isEmpty() ? null : violations.get(0);
    }

    public void delete(Violation violation) {
        if (violation.getId() != null) {
            db.delete("Violation", "Id = ?", new String[]{String.valueOf(violation.getId())});
        }
    }

    public void deleteAll() {
        // A null where clause deletes every row of the table.
        db.delete("Violation", null, null);
    }
}
