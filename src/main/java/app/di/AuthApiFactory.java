package app.di;

import app.api.AuthApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class AuthApiFactory implements Factory {
  private final NetworkModule module;
  private final Provider retrofitProvider;
  
  public AuthApiFactory(NetworkModule paramModule, Provider paramProvider) {
    this.module = paramModule;
    this.retrofitProvider = paramProvider;
  }
  
  public static AuthApiFactory create(NetworkModule paramModule, Provider paramProvider) {
    return 
      new AuthApiFactory(paramModule, paramProvider);
  }
  
  /**
   * The static form takes the Retrofit directly, with no provider involved.
   */
  public static AuthApi provideAuthApi(NetworkModule paramModule, Retrofit paramRetrofit) {
    return 
      (AuthApi)Preconditions.checkNotNullFromProvides(paramModule.createAuthApi(paramRetrofit));
  }
  
  @Override
  public AuthApi get() {
    // retrofitProvider must yield a Retrofit, or the cast throws.
    return provideAuthApi(this.module, (Retrofit)this.retrofitProvider.get());
  }
}
