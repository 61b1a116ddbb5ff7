/*
 * Fetches one telephony service state with a 30-second timeout and reports the outcome through a
 * callback. requestServiceState registers a one-shot listener with the telephony manager and also
 * posts that same listener as a delayed Runnable on a Handler. A state change and the delayed run
 * both unregister the listener and then call the callback. The state path also cancels the pending
 * timeout so that only one outcome is reported.
 */
package app.receiver.inject;

import android.content.Context;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import java.util.concurrent.TimeoutException;

import app.logging.Logger2;

public class ServiceStateMonitor
{

	private final TelephonyManager telephonyManager;
	
	public ServiceStateMonitor(Context context)
	{
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	public void requestServiceState(ServiceStateCallback receiver)
	{
		try
		{
			// Creating the listener builds a Handler on the calling thread's Looper, so a thread
			// without a Looper fails here and the catch reports that failure through onError.
			ServiceStateListener listener = new ServiceStateListener(telephonyManager, receiver);
			telephonyManager.listen(listener, PhoneStateListener.LISTEN_SERVICE_STATE);
			listener.scheduleTimeout(30 * 1000L);
		}
		catch (Throwable e)
		{
			receiver.onError(e);
		}
	}

	private static class ServiceStateListener extends PhoneStateListener implements Runnable
	{

		private final ServiceStateCallback listener;
		
		private final Handler handler;
		
		private final TelephonyManager telephonyManager;
		
		ServiceStateListener(TelephonyManager telephonyManager, ServiceStateCallback listener)
		{
			this.handler = new Handler();
			this.telephonyManager = telephonyManager;
			this.listener = listener;
		}
		
		void scheduleTimeout(long delay)
		{
			handler.postDelayed(this, delay);
		}
		
		@Override
		public void onServiceStateChanged(ServiceState serviceState)
		{
			try
			{	
				// Cancels the timeout first so that run cannot also report an error after a state
				// has arrived.
				handler.removeCallbacks(this);
				
				super.onServiceStateChanged(serviceState);
				Logger2.debug("ServiceStateReceiver.onServiceStateChanged(%s)", serviceState);
				telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
			}
			finally
			{
				// Runs in finally so the callback still receives the state even if logging or
				// unregistering throws.
				listener.onServiceState(serviceState);
			}
		}

		// Called when no service state arrived before the timeout
		@Override
		public void run()
		{
			try
			{
				telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
			}
			finally
			{
				listener.onError(new TimeoutException());
			}
		}

	}

	public interface ServiceStateCallback
	{

		void onError(Throwable exception);

		void onServiceState(ServiceState serviceState);

	}

}
