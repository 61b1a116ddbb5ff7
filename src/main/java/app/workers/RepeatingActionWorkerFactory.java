package app.workers;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.misalia.relution.services.RepeatingActionWorker;

/**
 * Creates the {@link RepeatingActionWorker} of a WorkManager request.
 */
public interface RepeatingActionWorkerFactory {

    RepeatingActionWorker create(Context context, WorkerParameters parameters);
}
