package app.workers;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.misalia.relution.services.AlertWorker;

/**
 * Creates the {@link AlertWorker} of a WorkManager request.
 */
public interface AlertWorkerFactory {

    AlertWorker create(Context context, WorkerParameters parameters);
}
