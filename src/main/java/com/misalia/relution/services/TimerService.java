/*
 * JobService that runs scheduled jobs on the main thread, chosen by job id. onStartJob posts a
 * JobRunnable with a 100 ms delay and returns true, which tells the system work is still pending.
 * The runnable dispatches the id to a jobHandlers method, or to a broadcast for id 5, and always
 * calls jobFinished without rescheduling. onCreate injects dependencies through the application
 * component, so jobHandlers is set before any job runs.
 */
package com.misalia.relution.services;

import app.action.ActivityLifecycle;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.misalia.relution.Relution;

import app.logging.Logger2;

public class TimerService extends JobService {

	/**
	 * Bound to the main looper, so every job runs on the main thread and should stay short.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	ActivityLifecycle jobHandlers;

	private static class JobRunnable implements Runnable {

		private final TimerService service;
		private final JobParameters parameters;


		JobRunnable(final TimerService service, final JobParameters parameters) {
			this.service = service;
			this.parameters = parameters;
		}


		@Override
		public void run() {
			try {
				// The inner catch logs job failures while finally reports completion regardless;
				// the outer catch also logs a failure of jobFinished itself so nothing escapes
				// onto the main looper.
				try {
					final int jobId = this.parameters.getJobId();
					runJob(this.service, this.parameters, jobId);
				} catch (final Throwable e) {
					Logger2.error(e);
				} finally {
					// false means no reschedule, so a job that threw is not retried.
					this.service.jobFinished(this.parameters, false);
				}
			} catch (final Throwable e) {
				Logger2.error(e);
			}
		}

	}

	static void runJob(final TimerService service, final JobParameters parameters, final int jobId) {
		service.dispatchJob(parameters, jobId);
	}

	private void dispatchJob(final JobParameters parameters, final int jobId) {
		Logger2.info("Run job %s with id %d", parameters, jobId);
		// Ids without a case, such as 4 or 7, do nothing but are still reported finished.
		switch (jobId) {
			case 1:
				this.jobHandlers.checkCompliance();
				break;
			case 2:
				// Copies the job's PersistableBundle extras into a plain Bundle for the handler.
				final Bundle bundle = new Bundle(parameters.getExtras());
				this.jobHandlers.onCreate(bundle);
				break;
			case 3:
				this.jobHandlers.onAttach(this);
				break;
			case 5:
				sendBroadcast(new Intent("com.misalia.relution.services.Timer.ACTION_BLOCK_APPS"));
				break;
			case 6:
				Logger2.debug("executeJob() -> REQUEST_CODE_SEND_VIOLATIONS");
				this.jobHandlers.onLowMemory();
				break;
			case 8:
			// Ids 8, 100 and 101 share one handler.
			case 100:
			case 101:
				this.jobHandlers.onBackPressed();
				break;
			case 9:
				this.jobHandlers.onStart();
				break;
			case 10:
				this.jobHandlers.onSaveState(new Bundle(parameters.getExtras()));
				break;
			case 11:
				this.jobHandlers.onRestart();
				break;
			case 12:
				this.jobHandlers.onResume();
				break;
			case 13:
				this.jobHandlers.onPause();
				break;
			case 14:
				this.jobHandlers.onStop();
				break;
			case 15:
				this.jobHandlers.onDestroy();
				break;
			case 16:
				this.jobHandlers.onRefresh();
				break;
			default:
				break;
		}
	}

	public static ComponentName getComponentName(final Context context) {
		// Uses the application context so the component name does not hold a shorter-lived
		// context.
		return new ComponentName(context.getApplicationContext(), TimerService.class);
	}

	@Override
	public void onCreate() {
		Relution app = (Relution)getApplication();
		app.getAppComponent().inject(this);
	}

	@Override
	public boolean onStartJob(final JobParameters parameters) {
			Logger2.debug("onStartJob(%d)", parameters.getJobId());
			final JobRunnable runnable = new JobRunnable(this, parameters);
			this.handler.postDelayed(runnable, 100L); // min. 100ms
			// Returning true obliges a later jobFinished call, which the runnable makes.
			return true;
	}

	@Override
	public boolean onStopJob(final JobParameters parameters) {
			// Returning false means a stopped job is not rescheduled; the posted runnable is not
			// removed and may still run.
			return false;
	}

}
