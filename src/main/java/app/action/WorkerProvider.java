/*
 * Turns four untyped providers into a dagger Factory for PolicyProcessor. The constructor and
 * create() only keep the providers. get() queries all four, casts their values and passes them to
 * newWorker, so each call constructs a new PolicyProcessor.
 */
package app.action;

import app.device.ViolationSender;
import app.alert.DatabaseHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * Builds PolicyProcessor instances. The providers are read by position: context, executor,
 * ViolationSender, then DatabaseHelper.
 */
public final class WorkerProvider implements Factory {
    /**
     * Storing the providers does not resolve them, so nothing is looked up until get() is called.
     */
    public WorkerProvider(Provider contextProvider, Provider executorProvider, Provider violationSenderProvider, Provider databaseHelperProvider) {
        this.contextProvider = contextProvider;
        this.executorProvider = executorProvider;
        this.violationSenderProvider = violationSenderProvider;
        this.databaseHelperProvider = databaseHelperProvider;
    }

    /**
     * Overriding get() with the PolicyProcessor return type lets callers use the result without a
     * cast.
     */
    @Override
    public PolicyProcessor get() {
        // The third provider must yield a ViolationSender and the fourth a DatabaseHelper, or the
        // cast throws.
        return newWorker((Context) this.contextProvider.get(), (Executor) this.executorProvider.get(), (ViolationSender) this.violationSenderProvider.get(), (DatabaseHelper) this.databaseHelperProvider.get());
    }

    /**
     * Static equivalent of the constructor, with the same argument order.
     */
    public static WorkerProvider create(Provider contextProvider, Provider executorProvider, Provider violationSenderProvider, Provider databaseHelperProvider) {
        return new WorkerProvider(contextProvider, executorProvider, violationSenderProvider, databaseHelperProvider);
    }

    /**
     * Lets callers build a worker from concrete objects without going through providers.
     */
    public static PolicyProcessor newWorker(Context context, Executor executor, ViolationSender violationSender, DatabaseHelper databaseHelper) {
        return new PolicyProcessor(context, executor, violationSender, databaseHelper);
    }

    private final Provider contextProvider;

    private final Provider executorProvider;

    private final Provider violationSenderProvider;

    private final Provider databaseHelperProvider;
}
