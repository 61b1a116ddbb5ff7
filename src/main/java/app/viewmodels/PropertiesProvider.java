package app.viewmodels;

import com.misalia.relution.model.entities.common.Property;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

/**
 * Supplies the property list of a screen: refresh() loads it again, the flow emits each new list.
 */
public interface PropertiesProvider {

    void refresh();

    Flow<List<Property>> getPropertiesFlow();

    void fillProperties(List<Property> properties);
}
