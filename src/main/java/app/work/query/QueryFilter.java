/*
 * Builds filter trees as Gson objects: Field.in makes a leaf and and() wraps two filters in a new
 * node, so calls can be chained.
 */
package app.work.query;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * A server-side list filter, sent as JSON: a field whose value is one of several, or filters
 * joined with AND.
 */
public class QueryFilter {
    private final JsonObject json;

    private QueryFilter(JsonObject json) {
        this.json = json;
    }

    public static Field field(String name) {
        return new Field(name);
    }

    /**
     * Neither filter is changed; chaining a.and(b).and(c) nests the first pair inside a second AND
     * node.
     */
    public QueryFilter and(QueryFilter other) {
        JsonObject and = new JsonObject();
        and.addProperty("type", "logOp");
        and.addProperty("operation", "AND");
        JsonArray filters = new JsonArray();
        filters.add(json);
        filters.add(other.json);
        and.add("filters", filters);
        return new QueryFilter(and);
    }

    @Override
    public String toString() {
        // Gives the JSON text of the whole tree.
        return json.toString();
    }

    public static final class Field {
        private final String name;

        private Field(String name) {
            this.name = name;
        }

        /**
         * Example: field("state").in("A", "B") becomes
         * {"type":"stringEnum","fieldName":"state","values":["A","B"]}; no values give an empty
         * array.
         */
        public QueryFilter in(String... values) {
            JsonObject filter = new JsonObject();
            filter.addProperty("type", "stringEnum");
            filter.addProperty("fieldName", name);
            JsonArray array = new JsonArray();
            for (String value : values) {
                array.add(value);
            }
            filter.add("values", array);
            return new QueryFilter(filter);
        }
    }
}
