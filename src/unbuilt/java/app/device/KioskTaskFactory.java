package app.device;

import android.content.Context;

import app.mdm.KioskDataTaskFactory;
import com.misalia.threading.TaskQueue;
import app.inject.e_2;
import e3.a_2;

public final class KioskTaskFactory implements e_2 {
    private final a_2 contextProvider;
    private final a_2 complianceServiceProvider;
    private final a_2 taskFactoryProvider;
    private final a_2 taskQueueProvider;

    /**
     * Bound by position: provider fills complianceServiceProvider and complianceService fills
     * taskFactoryProvider. The casts in get() follow the field names.
     */
    public KioskTaskFactory(a_2 context, a_2 provider, a_2 complianceService, a_2 taskQueue) {
        this.contextProvider = context;
        this.complianceServiceProvider = provider;
        this.taskFactoryProvider = complianceService;
        this.taskQueueProvider = taskQueue;
    }

    public static KioskTaskFactory create(a_2 context, a_2 provider, a_2 complianceService, a_2 taskQueue) {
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
