/*
 * Sets the injected dependencies of a list fragment, one field per static method, writing straight
 * into its package-visible and protected fields.
 */
package app.ui.fragments;

import app.device.DeviceComplianceService;
import app.device.LaunchListener;
import app.device.StoreAppManager;
import app.session.SessionHolder;

import com.misalia.threading.TaskQueue;

import dagger.MembersInjector;

import org.greenrobot.eventbus.EventBus;

/**
 * The fragment reads eventBus and dataLoader in onResume, and storeSource, cacheManager and
 * executor once store callbacks arrive, so these setters must run before it resumes.
 */
public abstract class BaseListFragmentInjector implements MembersInjector {

    public static void setEventBus(BaseListFragment fragment, EventBus eventBus) {
        fragment.eventBus = eventBus;
    }

    public static void setExecutor(BaseListFragment fragment, TaskQueue executor) {
        fragment.executor = executor;
    }

    public static void setDataLoader(BaseListFragment fragment, StoreAppManager dataLoader) {
        fragment.dataLoader = dataLoader;
    }

    public static void setConfigLoader(BaseListFragment fragment, LaunchListener configLoader) {
        fragment.configLoader = configLoader;
    }

    public static void setCacheManager(BaseListFragment fragment, DeviceComplianceService cacheManager) {
        fragment.cacheManager = cacheManager;
    }

    public static void setStoreSource(BaseListFragment fragment, SessionHolder storeSource) {
        fragment.storeSource = storeSource;
    }
}
