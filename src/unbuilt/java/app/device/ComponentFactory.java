/*
 * Supplies DeviceComponent instances to the dependency graph through four injected providers. The
 * constructor and create() only store the providers, so no dependency is resolved until get()
 * runs. get() then pulls one value from each provider and passes them to the static newInstance(),
 * which calls the DeviceComponent constructor. newInstance() can also be called directly with
 * ready values, which skips the providers entirely.
 */
package app.device;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import javax.inject.Provider;
import app.launcher.LauncherProvider;
import app.session.SessionHolder;

/**
 * Builds a new DeviceComponent on each get(), reading the providers at that moment.
 */
public final class ComponentFactory implements Factory<DeviceComponent> {
  private final Provider<KioskPolicyManager> kioskPolicyManagerProvider;

  private final Provider<SessionHolder> sessionHolderProvider;

  /**
   * Held as a raw Provider, so the type of its value is unchecked until get() casts it; a value of
   * another type fails there with a ClassCastException.
   */
  private final Provider launcherProvider;

  private final Provider<CoroutineScopes> coroutineScopesProvider;

  public ComponentFactory(
      Provider<KioskPolicyManager> kioskPolicyManagerProvider,
      Provider<SessionHolder> sessionHolderProvider,
      Provider launcherProvider,
      Provider<CoroutineScopes> coroutineScopesProvider) {
    this.kioskPolicyManagerProvider = kioskPolicyManagerProvider;
    this.sessionHolderProvider = sessionHolderProvider;
    this.launcherProvider = launcherProvider;
    this.coroutineScopesProvider = coroutineScopesProvider;
  }

  public static ComponentFactory create(
      Provider<KioskPolicyManager> kioskPolicyManagerProvider,
      Provider<SessionHolder> sessionHolderProvider,
      Provider launcherProvider,
      Provider<CoroutineScopes> coroutineScopesProvider) {
    return new ComponentFactory(kioskPolicyManagerProvider, sessionHolderProvider, launcherProvider, coroutineScopesProvider);
  }

  public static DeviceComponent newInstance(KioskPolicyManager kioskPolicyManager,
      SessionHolder sessionHolder, LauncherProvider launcher, CoroutineScopes coroutineScopes) {
    return new DeviceComponent(kioskPolicyManager, sessionHolder, launcher, coroutineScopes);
  }

  @Override
  public DeviceComponent get() {
    // The launcher provider is resolved here and cast to LauncherProvider,
    // like the other three dependencies.
    return newInstance(kioskPolicyManagerProvider.get(), sessionHolderProvider.get(), (LauncherProvider) launcherProvider.get(), coroutineScopesProvider.get());
  }
}
