/*
 * Assigns the injected dependencies of EnrollmentCodeFragment into its package-private fields, one
 * static setter per field.
 */
package app.screens;

import dagger.MembersInjector;
import app.module.RequestFactory;

import com.android.volley.RequestQueue;

public abstract class EnrollmentCodeFragmentBinder implements MembersInjector {

    /**
     * Plain field assignment, so each setter must run before the fragment uses that field.
     */
    public static void setEnrollmentService(EnrollmentCodeFragment receiver, RequestFactory enrollmentService) {
        receiver.enrollmentService = enrollmentService;
    }

    public static void setRequestQueue(EnrollmentCodeFragment receiver, RequestQueue requestQueue) {
        receiver.requestQueue = requestQueue;
    }
}
