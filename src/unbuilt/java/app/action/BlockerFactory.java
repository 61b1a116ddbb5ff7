package app.action;

import app.data.ManagedAppDao;
import app.device.SettingsStore;

import com.misalia.relution.services.AppBlocker;
import com.misalia.threading.TaskQueue;

/**
 * Every get() fetches all four dependencies and builds a new AppRestrictionManager; nothing is
 * cached here.
 */
public final class BlockerFactory implements d3.e_2 {
  private final e3.a_2 blockerProvider;

  private final e3.a_2 sessionProvider;

  private final e3.a_2 configProvider;

  private final e3.a_2 threadPoolProvider;

  public BlockerFactory(e3.a_2 blockerProvider, e3.a_2 sessionProvider, e3.a_2 configProvider, e3.a_2 threadPoolProvider) {
    this.blockerProvider = blockerProvider;
    this.sessionProvider = sessionProvider;
    this.configProvider = configProvider;
    this.threadPoolProvider = threadPoolProvider;
  }

  public static BlockerFactory create(e3.a_2 blockerProvider, e3.a_2 sessionProvider, e3.a_2 configProvider, e3.a_2 threadPoolProvider) {
    return new BlockerFactory(blockerProvider, sessionProvider, configProvider, threadPoolProvider);
  }

  public static AppRestrictionManager newBlocker(AppBlocker blocker, SettingsStore session, ManagedAppDao config, TaskQueue threadPool) {
    return new AppRestrictionManager(blocker, session, config, threadPool);
  }

  @Override
  public AppRestrictionManager get() {
    // A provided object of the wrong type fails with ClassCastException at this cast.
    return newBlocker((AppBlocker) blockerProvider.get(), (SettingsStore) sessionProvider.get(), (ManagedAppDao) configProvider.get(), (TaskQueue) threadPoolProvider.get());
  }
}
