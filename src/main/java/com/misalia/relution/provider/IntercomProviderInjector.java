/*
 * Static setters that fill the package-private store and authorizer fields of
 * IntercomContentProvider for Dagger member injection. They only assign values and do not check
 * for null.
 */
package com.misalia.relution.provider;

import auth.CredentialHolder;
import app.session.SessionHolder;

import dagger.MembersInjector;

import alert.PackageAuthorizer;

public abstract class IntercomProviderInjector implements MembersInjector {

    public static void setAccountStore(IntercomContentProvider instance, CredentialHolder accountStore) {
        instance.accountStore = accountStore;
    }

    public static void setPackageAuthorizer(IntercomContentProvider instance, PackageAuthorizer packageAuthorizer) {
        instance.packageAuthorizer = packageAuthorizer;
    }

    public static void setEnrollmentStore(IntercomContentProvider instance, SessionHolder enrollmentStore) {
        instance.enrollmentStore = enrollmentStore;
    }
}
