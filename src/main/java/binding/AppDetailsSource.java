/*
 * Builds the detail list for a public app. getDetailItems adds the version name, developer name,
 * developer web address and package name to a Properties object, each labelled by a string
 * resource, and returns it as a list.
 */
package binding;

import android.content.Context;

import com.misalia.relution.R;
import com.misalia.relution.model.entities.app.PublicAppDetails;
import com.misalia.relution.model.entities.common.Properties;

import java.util.List;

import adapters.ItemAdapter;

/**
 * The facts about a public app that its detail screen lists.
 */
public class AppDetailsSource implements ItemAdapter.ItemProvider {

    private final Context context;
    private final PublicAppDetails details;

    public AppDetailsSource(Context context, PublicAppDetails details) {
        this.context = context;
        this.details = details;
    }

    @Override
    public List getDetailItems() {
        // A new Properties object is built on each call, so the list shows the details object's
        // values at that moment.
        Properties properties = new Properties(context);
        properties.addProperty(R.string.app_tech_version_name, details.getVersionName());
        properties.addProperty(R.string.app_tech_developer_name, details.getDeveloperName());
        properties.addProperty(R.string.app_tech_developer_web, details.getDeveloperWeb());
        properties.addProperty(R.string.app_tech_package_name, details.getPackageName());
        return properties.asList();
    }
}
