/*
 * Supplies ViolationHistoryStore instances through four providers: an Android Context, a Gson
 * instance, a Clock and a ViolationHistory. The constructor and create() only keep the providers,
 * and get() resolves each one and hands the values to newInstance(), which builds the store.
 * Nothing is cached, so two get() calls give two separate stores. Code that already holds the four
 * values can call newInstance() directly.
 */
package app.device;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;
import app.packages.Clock;
import com.google.gson.Gson;
import com.misalia.relution.model.entities.mdm.ViolationHistory;

/**
 * Creates a new ViolationHistoryStore on each get(), reading all four providers at that moment.
 * clientProvider supplies the Clock.
 */
public final class ViolationHistoryFactory implements Factory<ViolationHistoryStore> {
  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Clock> clientProvider;

  private final Provider<ViolationHistory> violationHistoryProvider;

  public ViolationHistoryFactory(Provider<Context> contextProvider,
      Provider<Gson> gsonProvider, Provider<Clock> clientProvider,
      Provider<ViolationHistory> violationHistoryProvider) {
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
    this.clientProvider = clientProvider;
    this.violationHistoryProvider = violationHistoryProvider;
  }

  public static ViolationHistoryFactory create(Provider<Context> contextProvider,
      Provider<Gson> gsonProvider, Provider<Clock> clientProvider,
      Provider<ViolationHistory> violationHistoryProvider) {
    return new ViolationHistoryFactory(contextProvider, gsonProvider, clientProvider, violationHistoryProvider);
  }

  public static ViolationHistoryStore newInstance(Context context, Gson gson, Clock clock,
      ViolationHistory violationHistory) {
    // The argument order must match the store's constructor: context, gson, clock, then history.
    return new ViolationHistoryStore(context, gson, clock, violationHistory);
  }

  @Override
  public ViolationHistoryStore get() {
    // The providers are read in the order of newInstance's parameters. No null check happens here,
    // so a null from any provider reaches the store's constructor as it is.
    return newInstance(contextProvider.get(), gsonProvider.get(), clientProvider.get(), violationHistoryProvider.get());
  }
}
