/*
 * Dagger factory that builds a KioskTask from four providers: the context, the compliance service,
 * the kiosk data task factory and the task queue. create only wraps the providers. get() pulls one
 * value from each provider and hands them to newInstance.
 */
package app.device;

import android.content.Context;

import app.mdm.KioskDataTaskFactory;
import com.misalia.threading.TaskQueue;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class KioskTaskFactory implements Factory {
    private final Provider contextProvider;
    private final Provider complianceServiceProvider;
    private final Provider taskFactoryProvider;
    private final Provider taskQueueProvider;

    public KioskTaskFactory(Provider contextProvider, Provider complianceServiceProvider, Provider taskFactoryProvider, Provider taskQueueProvider) {
        this.contextProvider = contextProvider;
        this.complianceServiceProvider = complianceServiceProvider;
        this.taskFactoryProvider = taskFactoryProvider;
        this.taskQueueProvider = taskQueueProvider;
    }

    public static KioskTaskFactory create(Provider contextProvider, Provider complianceServiceProvider, Provider taskFactoryProvider, Provider taskQueueProvider) {
        return new KioskTaskFactory(contextProvider, complianceServiceProvider, taskFactoryProvider, taskQueueProvider);
    }

    public static KioskTask newInstance(Context context, DeviceComplianceService complianceService, KioskDataTaskFactory taskFactory, TaskQueue taskQueue) {
        return new KioskTask(context, complianceService, taskFactory, taskQueue);
    }

    @Override
    public KioskTask get() {
        // Each call constructs a new KioskTask. The raw providers are cast here, so a provider of
        // the wrong type fails only at this point, with ClassCastException.
        return newInstance((Context) contextProvider.get(), (DeviceComplianceService) complianceServiceProvider.get(), (KioskDataTaskFactory) taskFactoryProvider.get(), (TaskQueue) taskQueueProvider.get());
    }
}
