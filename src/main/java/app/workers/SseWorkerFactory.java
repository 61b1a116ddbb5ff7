package app.workers;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.misalia.relution.services.SseWorker;

/**
 * Creates the {@link SseWorker} of a WorkManager request.
 */
public interface SseWorkerFactory {

    SseWorker create(Context context, WorkerParameters parameters);
}
