/*
 * Dependency-injection factory for AutoEnrollmentScheduler. get reads the SharedPreferences and
 * Scheduler providers on every call and returns a new scheduler each time, so any sharing depends
 * on what the providers return. newInstance builds a scheduler from objects passed in directly,
 * and create only stores the providers for later use.
 */
package app.device;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import javax.inject.Provider;
import com.misalia.relution.services.Scheduler;

public final class AutoEnrollmentSchedulerFactory implements Factory<AutoEnrollmentScheduler> {
  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<Scheduler> schedulerProvider;

  public AutoEnrollmentSchedulerFactory(Provider<SharedPreferences> preferencesProvider,
      Provider<Scheduler> schedulerProvider) {
    this.preferencesProvider = preferencesProvider;
    this.schedulerProvider = schedulerProvider;
  }

  public static AutoEnrollmentSchedulerFactory create(
      Provider<SharedPreferences> preferencesProvider, Provider<Scheduler> schedulerProvider) {
    return new AutoEnrollmentSchedulerFactory(preferencesProvider, schedulerProvider);
  }

  public static AutoEnrollmentScheduler newInstance(SharedPreferences preferences,
      Scheduler scheduler) {
    return new AutoEnrollmentScheduler(preferences, scheduler);
  }

  @Override
  public AutoEnrollmentScheduler get() {
    return newInstance(preferencesProvider.get(), schedulerProvider.get());
  }
}
