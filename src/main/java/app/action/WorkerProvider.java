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
    public WorkerProvider(Provider provider, Provider provider2, Provider provider3, Provider provider4) {
        this.contextProvider = provider;
        this.executorProvider = provider2;
        this.storeProvider = provider3;
        this.configProvider = provider4;
    }

    @Override
    public PolicyProcessor get() {
        // The third provider must yield a ViolationSender and the fourth a DatabaseHelper,
        // regardless of the field names, or the cast throws.
        return newWorker((Context) this.contextProvider.get(), (Executor) this.executorProvider.get(), (ViolationSender) this.storeProvider.get(), (DatabaseHelper) this.configProvider.get());
    }

    public static WorkerProvider create(Provider provider, Provider provider2, Provider provider3, Provider provider4) {
        return new WorkerProvider(provider, provider2, provider3, provider4);
    }

    public static PolicyProcessor newWorker(Context context, Executor executor, ViolationSender violationSender, DatabaseHelper databaseHelper) {
        return new PolicyProcessor(context, executor, violationSender, databaseHelper);
    }

    private final Provider contextProvider;

    private final Provider executorProvider;

    private final Provider storeProvider;

    private final Provider configProvider;
}
