/*
 * Describes the APK download for an app-deploy action. The request path is chosen by server
 * version: the action URL on 5.12 or later, the file UUID before that. It is then turned into a
 * URI through the session's buildUrl. The display name comes from string resources unless the
 * action is silent. The target is the file UUID plus .apk in the app directories.
 */
package app.request;

import app.resources.ResourceIds;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.storage.AppDirectories;
import app.logging.Logger2;

import com.misalia.relution.Relution;
import com.misalia.relution.model.actions.AppDeployActionArguments;

import app.module.RequestFactory;

import java.io.File;

public class AppDeploySource implements DownloadSource {
    private final RequestFactory session;
    private final File file;
    private final Uri uri;
    private final String name;

    public AppDeploySource(AppDirectories directories, String actionUrl, AppDeployActionArguments args, RequestFactory session) {
        // Must be assigned first, because buildUri below reads this field.
        this.session = session;
        RelutionRequest request;
        if (this.session.getServerVersion().isAtLeast("5.12")) {
            request = this.session.actionFileRequest(actionUrl, null);
        } else {
            request = this.session.downloadFileRequest(args.getFileUuid(), null);
        }
        Logger2.debug("Requesting file with request: %s", request);
        // Only the request's URL is used; the request object itself is logged and then dropped.
        this.uri = this.buildUri(new String[]{ request.getUrl() });
        this.name = this.resolveName(args);
        this.file = directories.getFile(args.getFileUuid() + ".apk");
    }

    @Override
    public long getLength() {
        return -1;
    }

    private String resolveName(AppDeployActionArguments args) {
        // Silent deploys have no name. Otherwise the title without an app name is used when the
        // name is empty. The app name is passed as the format argument in both cases.
        if (args.isSilent()) {
            return null;
        } else {
            int resId = TextUtils.isEmpty(args.getAppName()) ? ResourceIds.installTitleWithoutAppName : ResourceIds.installTitleWithAppName;
            Context context = Relution.getInstance().getApplicationContext();
            return context.getString(resId, args.getAppName());
        }
    }

    @Override
    public File getFile() {
        return this.file;
    }

    private Uri buildUri(String... parts) {
        String apiUrl = this.session.buildUrl(parts);
        return Uri.parse(apiUrl);
    }

    @Override
    public Uri getUri() {
        return this.uri;
    }

    @Override
    public String getName() {
        return this.name;
    }
}
