/*
 * Dagger factory for AppRestrictionManager. get takes one value from each of its four providers,
 * casts each to the matching constructor parameter type and forwards them in order, so a provider
 * yielding the wrong type fails with ClassCastException at get time.
 */
package app.action;

import dao.ManagedAppDao;
import app.device.SettingsStore;

import com.misalia.relution.services.AppBlocker;
import com.misalia.threading.TaskQueue;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class BlockerFactory implements Factory {
  private final Provider blockerProvider;

  private final Provider sessionProvider;

  private final Provider configProvider;

  private final Provider threadPoolProvider;

  public BlockerFactory(Provider blockerProvider, Provider sessionProvider, Provider configProvider, Provider threadPoolProvider) {
    this.blockerProvider = blockerProvider;
    this.sessionProvider = sessionProvider;
    this.configProvider = configProvider;
    this.threadPoolProvider = threadPoolProvider;
  }

  public static BlockerFactory create(Provider blockerProvider, Provider sessionProvider, Provider configProvider, Provider threadPoolProvider) {
    return new BlockerFactory(blockerProvider, sessionProvider, configProvider, threadPoolProvider);
  }

  /**
   * Static construction path for callers that already hold the four instances. Arguments reach the
   * constructor unchanged and in the same order.
   */
  public static AppRestrictionManager newBlocker(AppBlocker blocker, SettingsStore session, ManagedAppDao config, TaskQueue threadPool) {
    return new AppRestrictionManager(blocker, session, config, threadPool);
  }

  @Override
  public AppRestrictionManager get() {
    // Every get call asks each provider again, so the providers' scoping, not this factory,
    // decides whether instances are shared.
    return newBlocker((AppBlocker) blockerProvider.get(), (SettingsStore) sessionProvider.get(), (ManagedAppDao) configProvider.get(), (TaskQueue) threadPoolProvider.get());
  }
}
