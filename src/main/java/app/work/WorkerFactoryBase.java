package app.work;

import androidx.work.WorkerFactory;

/**
 * Base of the app's WorkManager worker factories.
 */
public abstract class WorkerFactoryBase extends WorkerFactory {
}
