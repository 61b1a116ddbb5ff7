/*
 * Lists the app version in bold, a build description, and the Android release together with its
 * API level. The last two values are passed as arguments to the android_version_format template.
 */
package app.status.properties;

import app.version.AppVersionProvider;
import platform.AndroidVersion;
import app.resources.ResourceIds;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;

import com.misalia.relution.model.entities.common.Properties;

public class BuildInfoProvider extends PropertiesSource implements BuildInfoMarker {

    public BuildInfoProvider(Context context) {
        super(context);
    }

    @Override
    protected void fill(Properties data) {
        data.addProperty(ResourceIds.app_version, AppVersionProvider.getVersion(context))
                .withTypeface(Typeface.DEFAULT_BOLD);

        data.addProperty(ResourceIds.build_description, AndroidVersion.description);
        data.addProperty(ResourceIds.android_version, ResourceIds.android_version_format, Build.VERSION.RELEASE, Build.VERSION.SDK_INT);
    }
}
