package app.device;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.misalia.relution.Relution;

import java.io.File;

/**
 * Builds the intents that notifications open: an APK file to install, or a package's details.
 */
public final class IntentProvider {

    public static final Creator INSTANCE = new Creator();

    private IntentProvider() {
    }

    public static final class Creator {

        public Intent fromFile(File file) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The installer reads the file through the app's provider, as a file address may not leave the app.
            Uri uri = FileProvider.getUriForFile(Relution.getContext(), "com.misalia.relution.files", file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return intent;
        }

        public Intent fromString(String packageName) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }
    }
}
