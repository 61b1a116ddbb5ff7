/*
 * Assigns an activity lifecycle object to an enrollment receiver's enrollmentPolicy field through
 * a static setter used for dependency injection.
 */
package app.receiver.inject;

import app.action.ActivityLifecycle;

import com.misalia.relution.receiver.EnrollmentReceiver;

import dagger.MembersInjector;

public abstract class EnrollmentReceiverInjector implements MembersInjector<EnrollmentReceiver>
{

	public static void injectEnrollmentPolicy(EnrollmentReceiver receiver, ActivityLifecycle enrollmentPolicy)
	{
		receiver.enrollmentPolicy = enrollmentPolicy;
	}
	
}
