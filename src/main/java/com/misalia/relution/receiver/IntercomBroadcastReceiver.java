/*
 * First step of the credential handoff. Another package asks for read access to the session URI,
 * and this receiver grants it only when that package is authorized and the device is enrolled.
 * Once the package name is known, each outcome is answered with a broadcast to that package
 * carrying a granted flag. IntercomContentProvider then revokes the grant after serving a query.
 */
package com.misalia.relution.receiver;

import app.session.SessionHolder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import alert.PackageAuthorizer;

import base.BaseReceiver;

import app.intents.IntentResolver;

import app.logging.Logger2;

public class IntercomBroadcastReceiver extends BaseReceiver {

    SessionHolder enrollmentStatus;
    PackageAuthorizer packageAuthorizer;

    /**
     * setPackage limits delivery of the result to the requesting package.
     */
    private void sendPermissionResult(Context context, String packageName, boolean granted) {
        Intent intent = new Intent("com.misalia.relution.intercom.grantUriPermission");
        intent.putExtra("granted", granted);
        intent.setPackage(packageName);
        Logger2.debug("Send permission granted = %s broadcast to %s", granted, packageName);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        if (!IntentResolver.hasAction(intent, "com.misalia.relution.intercom.requestUriPermission")) {
            Logger2.warn("Unexpected intent %s", intent);
            return;
        }

        String packageName = intent.getStringExtra("packageName");
        // A missing name gets no reply, since there is no package to address.
        if (packageName == null) {
            Logger2.warn("Calling package is null");
            return;
        }

        Logger2.debug("Query permission requested from package name %s", packageName);

        if (packageAuthorizer.isUnauthorized(packageName)) {
            Logger2.warn("Calling package %s is unauthorized", packageName);
            sendPermissionResult(context, packageName, false);
            return;
        }

        // An authorized package on a device that is not enrolled gets the same denied reply as an
        // unauthorized one.
        if (!enrollmentStatus.getCredentials().isEnrolled()) {
            Logger2.warn("Calling package %s authorized, but we are not enrolled", packageName);
            sendPermissionResult(context, packageName, false);
            return;
        }

        Logger2.debug("Grant read permission to %s", packageName);
        // The grant is made before the reply is sent, so the package already holds read access
        // when it receives granted=true.
        context.grantUriPermission(packageName,
                Uri.parse("content://com.misalia.relution.intercom/session"),
                Intent.FLAG_GRANT_READ_URI_PERMISSION);

        sendPermissionResult(context, packageName, true);
    }
}
