package app.workers;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.misalia.relution.services.RepeatingSseWorker;

/**
 * Creates the {@link RepeatingSseWorker} of a WorkManager request.
 */
public interface RepeatingSseWorkerFactory {

    RepeatingSseWorker create(Context context, WorkerParameters parameters);
}
