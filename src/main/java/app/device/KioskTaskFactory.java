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

    /**
     * Bound by position: provider fills complianceServiceProvider and complianceService fills
     * taskFactoryProvider. The casts in get() follow the field names.
     */
    public KioskTaskFactory(Provider context, Provider provider, Provider complianceService, Provider taskQueue) {
        this.contextProvider = context;
        this.complianceServiceProvider = provider;
        this.taskFactoryProvider = complianceService;
        this.taskQueueProvider = taskQueue;
    }

    public static KioskTaskFactory create(Provider context, Provider provider, Provider complianceService, Provider taskQueue) {
        return new KioskTaskFactory(context, provider, complianceService, taskQueue);
    }

    public static KioskTask newInstance(Context context, DeviceComplianceService provider, KioskDataTaskFactory complianceService, TaskQueue taskQueue) {
        return new KioskTask(context, provider, complianceService, taskQueue);
    }

    @Override
    public KioskTask get() {
        // Each get() returns a new KioskTask with no kiosk data, so isLoaded() stays false until
        // its first load is accepted.
        return newInstance((Context) contextProvider.get(), (DeviceComplianceService) complianceServiceProvider.get(), (KioskDataTaskFactory) taskFactoryProvider.get(), (TaskQueue) taskQueueProvider.get());
    }
}
