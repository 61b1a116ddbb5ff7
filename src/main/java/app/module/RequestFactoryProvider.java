/*
 * Dagger factory that builds a RequestFactory from four injected providers. Each get() call reads
 * every provider again and constructs a new RequestFactory through createRequestFactory, casting
 * each value to the constructor's parameter type. create and createRequestFactory let generated
 * code build the factory or the instance directly.
 */
package app.module;

import app.action.BaseUrlInterceptor;
import app.action.NetworkStatsReporter;
import dagger.internal.Factory;
import app.session.SessionHolder;
import javax.inject.Provider;

import android.content.SharedPreferences;

public final class RequestFactoryProvider implements Factory {
  private final Provider baseUrlProvider;

  private final Provider preferencesProvider;

  private final Provider sessionProvider;

  private final Provider credentialsProvider;

  public RequestFactoryProvider(Provider baseUrlProvider, Provider preferencesProvider, Provider sessionProvider, Provider credentialsProvider) {
    this.baseUrlProvider = baseUrlProvider;
    this.preferencesProvider = preferencesProvider;
    this.sessionProvider = sessionProvider;
    this.credentialsProvider = credentialsProvider;
  }

  public static RequestFactoryProvider create(Provider baseUrlProvider, Provider preferencesProvider, Provider sessionProvider, Provider credentialsProvider) {
    return new RequestFactoryProvider(baseUrlProvider, preferencesProvider, sessionProvider, credentialsProvider);
  }

  public static RequestFactory createRequestFactory(
      BaseUrlInterceptor baseUrlProvider, SharedPreferences preferences, NetworkStatsReporter session, SessionHolder credentialsProvider) {
    return new RequestFactory(baseUrlProvider, preferences, session, credentialsProvider);
  }

  @Override
  public RequestFactory get() {
    // A provider that returns a value of another type makes this call fail with
    // ClassCastException.
    return createRequestFactory((BaseUrlInterceptor) baseUrlProvider.get(), (SharedPreferences) this.preferencesProvider.get(), (NetworkStatsReporter) this.sessionProvider.get(), (SessionHolder) this.credentialsProvider.get());
  }
}
