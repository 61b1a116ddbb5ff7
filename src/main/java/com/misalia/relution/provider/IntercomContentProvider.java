/*
 * Read-only content provider that hands stored session credentials to other packages through a
 * single session URI. A package first gets a read grant on that URI from
 * IntercomBroadcastReceiver. query then checks the URI and the caller's authorization, builds a
 * one-row cursor from the device credentials and the account login, and revokes the grant once the
 * cursor has been built. Insert, update and delete all throw. The three store fields are filled by
 * the static setters of IntercomProviderInjector, and query needs all three to be set.
 */
package com.misalia.relution.provider;

import auth.AuthenticationRequest;
import auth.CredentialHolder;
import app.session.SessionHolder;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import base.BaseContentProvider;

import com.misalia.relution.model.security.DeviceCredentials;

import alert.PackageAuthorizer;

import java.util.Objects;

import app.logging.Logger2;

public class IntercomContentProvider extends BaseContentProvider {

    SessionHolder enrollmentStore;
    CredentialHolder accountStore;
    PackageAuthorizer packageAuthorizer;

    // Revoke the read permission on the session uri granted to the calling package
    private void revokeSessionPermission(Context context, String callingPackage) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.revokeUriPermission(callingPackage, Uri.parse("content://com.misalia.relution.intercom/session"), Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            context.revokeUriPermission(Uri.parse("content://com.misalia.relution.intercom/session"), Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    /**
     * Writes are not supported, and each write method throws instead of returning a count or URI.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new IllegalArgumentException("Delete operation is not supported");
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return "vnd.android.cursor.item/com.misalia.relution.intercom.session";
    }

    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        throw new IllegalArgumentException("Delete operation is not supported");
    }

    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Context context = getContext();
        String callingPackage = getCallingPackage();

        Logger2.debug(
                "query(%s, %s, %s, %s, %s) from %s",
                uri, projection, selection, selectionArgs, sortOrder, callingPackage);

        // Only the exact session URI string is served; a trailing slash or a query string makes it
        // unequal. That case and a missing context both return null without revoking anything.
        if (context == null || !Objects.equals(
                uri.toString(), "content://com.misalia.relution.intercom/session")) {
            Logger2.warn("Unexpected uri %s from package name %s", uri, callingPackage);
            return null;
        }

        // A null caller is rejected before the authorizer is consulted.
        if (callingPackage == null || packageAuthorizer.isUnauthorized(callingPackage)) {
            Logger2.warn("Package name %s is unauthorized", callingPackage);
            return null;
        }

        // Column order must match the values in the row built below, one for one.
        String[] fields = new String[]{
                "serverUrl",
                "deviceUuid",
                "enrollmentUuid",
                "deviceToken",
                "deviceTokenId",
                "userUuid",
                "username",
                "password"};

        final MatrixCursor cursor = new MatrixCursor(fields);
        // The finally block revokes the read grant whether the row is built or a store call
        // throws, so the caller needs a new grant before it can query again.
        try {
            DeviceCredentials credentials = enrollmentStore.getCredentials();
            AuthenticationRequest account = accountStore.getAuthentication();
            cursor.addRow(new String[]{
                    credentials.getServerUrl(),
                    credentials.getDeviceUuid(),
                    credentials.getEnrollmentUuid(),
                    credentials.getDeviceToken(),
                    credentials.getDeviceTokenId(),
                    credentials.getUserUuid(),
                    account.getUsername(),
                    account.getPassword()});
            Logger2.warn("Credentials exposed to %s", callingPackage);
            return cursor;
        } finally {
            revokeSessionPermission(context, callingPackage);
        }
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new IllegalArgumentException("Delete operation is not supported");
    }
}
