package app.alert;

import android.content.Context;
import android.content.pm.PackageManager;

import alert.PackageAuthorizer;

/**
 * Authorizes the companion apps: those signed with the same certificate as this app.
 */
public class IntercomClient implements PackageAuthorizer {

    private final Context context;

    public IntercomClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean isUnauthorized(String packageName) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.checkSignatures(context.getPackageName(), packageName) != PackageManager.SIGNATURE_MATCH;
    }
}
