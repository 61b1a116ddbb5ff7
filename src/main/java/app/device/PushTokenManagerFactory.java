/*
 * Dependency-injection factory for PushTokenManager, whose package-private constructor it can
 * reach from the same package. get takes a DeviceManager and a SessionHolder from the providers on
 * each call and builds a new manager. newInstance does the same with objects passed in directly.
 */
package app.device;

import dagger.internal.Factory;
import javax.inject.Provider;
import app.session.SessionHolder;

public final class PushTokenManagerFactory implements Factory<PushTokenManager> {
  private final Provider<DeviceManager> deviceManagerProvider;

  private final Provider<SessionHolder> sessionHolderProvider;

  public PushTokenManagerFactory(Provider<DeviceManager> deviceManagerProvider,
      Provider<SessionHolder> sessionHolderProvider) {
    this.deviceManagerProvider = deviceManagerProvider;
    this.sessionHolderProvider = sessionHolderProvider;
  }

  public static PushTokenManagerFactory create(Provider<DeviceManager> deviceManagerProvider,
      Provider<SessionHolder> sessionHolderProvider) {
    return new PushTokenManagerFactory(deviceManagerProvider, sessionHolderProvider);
  }

  public static PushTokenManager newInstance(DeviceManager tokenRegistry,
      SessionHolder deviceSource) {
    return new PushTokenManager(tokenRegistry, deviceSource);
  }

  @Override
  public PushTokenManager get() {
    return newInstance(deviceManagerProvider.get(), sessionHolderProvider.get());
  }
}
