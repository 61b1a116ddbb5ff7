/*
 * Android JobService that runs scheduled jobs on the thread that created the service and
 * dispatches them by job id to JobTasks. onStartJob posts a JobRunnable to the handler with a 100
 * ms delay and returns true. The runnable calls dispatchJob, logs any failure, and then calls
 * jobFinished with no reschedule. jobTasks is injected in onCreate from the application's
 * component, so it is set before any job starts.
 */
package com.misalia.relution.services;

import android.app.job.JobParameters;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.misalia.relution.Relution;

import javax.inject.Inject;

import tasks.JobTasks;

import timber.log.Timber;

public class JobService extends android.app.job.JobService {
    /**
     * A Handler built without an explicit Looper binds to the looper of the constructing thread,
     * so the posted jobs run there.
     */
    private final Handler handler = new Handler();

    private static class JobRunnable implements Runnable {
        private final JobService service;
        private final JobParameters parameters;

        JobRunnable(JobService service, JobParameters parameters) {
            super();

            this.service = service;
            this.parameters = parameters;
        }

        @Override
        public void run() {
            // The inner finally calls jobFinished even when the task throws, and false means the
            // job is not rescheduled. The outer catch only logs a failure from jobFinished itself.
            try {
                try {
                    int id = parameters.getJobId();
                    dispatchJob(service, parameters, id);
                } catch (Throwable e) {
                    Timber.e(e);
                } finally {
                    // Must call finish for asynchronous jobs
                    service.jobFinished(parameters, false);
                }
            } catch (Throwable e) {
                Timber.e(e);
            }
        }
    }

    @Inject
    JobTasks jobTasks;

    public static ComponentName getComponentName(Context context) {
        return new ComponentName(context.getApplicationContext(), JobService.class);
    }

    @Override
    public void onCreate() {
        ((Relution) getApplication()).getAppComponent().inject(this);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Timber.d("onStartJob(%d)", params.getJobId());

        // Wrap JobParameters in Runnable, since we need to call jobFinished in all branches
        JobRunnable runnable = new JobRunnable(this, params);

        // The 100 ms delay moves the work out of onStartJob so that this method returns at once.
        handler.postDelayed(runnable, 100);

        // Returning true tells the system the job is still running until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    static void dispatchJob(JobService service, JobParameters parameters, int requestCode) {
        service.executeJob2(parameters, requestCode);
    }

    private void executeJob2(JobParameters parameters, int requestCode) {
        Timber.i("Run job %s with id %d", parameters, requestCode);

        // The job id selects the task. Ids 8, 100 and 101 all run checkCompliance. An unknown id
        // does nothing but still reaches jobFinished in the runnable.
        switch (requestCode) {
            case 1:
                jobTasks.sendAppInfo(this);
                break;

            case 2:
                // The job's PersistableBundle extras are copied into a plain Bundle for
                // sendDeviceInfo, and the same is done for id 10 below.
                jobTasks.sendDeviceInfo(this, new Bundle(parameters.getExtras()));
                break;

            case 3:
                jobTasks.checkAndResendBytes(this);
                break;

            case 8:
            case 100:
            case 101:
                jobTasks.checkCompliance(this);
                break;

            case 5:
                // Id 5 bypasses jobTasks and only sends a broadcast with the block-apps action.
                this.sendBroadcast(new Intent("com.misalia.relution.services.Timer.ACTION_BLOCK_APPS"));
                break;

            case 9:
                jobTasks.sendExecutableInfo(this);
                break;

            case 6:
                Timber.d("executeJob() -> REQUEST_CODE_SEND_VIOLATIONS");
                jobTasks.sendViolations(this);
                break;

            case 7:
                jobTasks.checkConnectionSession(this);
                break;

            case 13:
                jobTasks.getValueForm(this);
                break;

            case 11:
                jobTasks.trimDownloadedFiles(this);
                break;

            case 14:
                jobTasks.sendMessage(this);
                break;

            case 12:
                jobTasks.checkDeviceLockSecurity(this);
                break;

            case 10:
                jobTasks.removeObsoleteDeviceLockSecurity(this, new Bundle(parameters.getExtras()));
                break;

            default:
                break;
        }
    }
}
