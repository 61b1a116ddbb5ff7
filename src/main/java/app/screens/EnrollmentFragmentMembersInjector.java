/*
 * Assigns each injected collaborator of EnrollmentFragment with its own static setter. This works
 * because those fields are package-private and this class lives in the same package; the setters
 * do nothing except store the value.
 */
package app.screens;

import app.session.SessionHolder;
import app.cache.TermStore;
import app.device.KioskPolicyManager;
import app.device.NetworkStatus;
import app.module.RequestFactory;

import com.android.volley.RequestQueue;

import dagger.MembersInjector;

public abstract class EnrollmentFragmentMembersInjector implements MembersInjector {
    public static void setEnrollmentStore(EnrollmentFragment enrollmentFragment, KioskPolicyManager kioskPolicyManager) {
        enrollmentFragment.enrollmentStore = kioskPolicyManager;
    }

    public static void setDeviceStore(EnrollmentFragment enrollmentFragment, NetworkStatus networkStatus) {
        enrollmentFragment.deviceStore = networkStatus;
    }

    public static void setRequestFactory(EnrollmentFragment enrollmentFragment, RequestFactory requestFactory) {
        enrollmentFragment.requestFactory = requestFactory;
    }

    public static void setRequestQueue(EnrollmentFragment enrollmentFragment, RequestQueue requestQueue) {
        enrollmentFragment.requestQueue = requestQueue;
    }

    public static void setDeviceSettings(EnrollmentFragment enrollmentFragment, SessionHolder sessionHolder) {
        enrollmentFragment.deviceSettings = sessionHolder;
    }

    /**
     * The store set here is filled with open terms in the fragment's onErrorResponse.
     */
    public static void setTermsCache(EnrollmentFragment enrollmentFragment, TermStore termStore) {
        enrollmentFragment.termsCache = termStore;
    }
}
