package app.workers;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.misalia.relution.services.ActionWorker;

/**
 * Creates the {@link ActionWorker} of a WorkManager request.
 */
public interface ActionWorkerFactory {

    ActionWorker create(Context context, WorkerParameters parameters);
}
