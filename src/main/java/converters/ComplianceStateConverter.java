/*
 * greenDAO calls convertToDatabaseValue when it writes the entity and convertToEntityProperty when
 * it loads it, so fields without @Expose come back at their default values after a round trip.
 */
package converters;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.misalia.relution.model.policies.ComplianceState;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Keeps a compliance state in its column as the JSON of its exposed fields.
 */
public class ComplianceStateConverter implements PropertyConverter<ComplianceState, String> {

    /**
     * One Gson per converter, built once and reused in both directions.
     */
    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    @Override
    public ComplianceState convertToEntityProperty(String databaseValue) {
        return gson.fromJson(databaseValue, ComplianceState.class);
    }

    @Override
    public String convertToDatabaseValue(ComplianceState entityProperty) {
        return gson.toJson(entityProperty);
    }
}
