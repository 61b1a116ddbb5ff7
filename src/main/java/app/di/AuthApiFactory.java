package app.di;

import app.api.AuthApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class AuthApiFactory implements Factory {
  private final NetworkModule module;
  private final Provider retrofitProvider;
  
  public AuthApiFactory(NetworkModule module, Provider retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }
  
  public static AuthApiFactory create(NetworkModule module, Provider retrofitProvider) {
    return 
      new AuthApiFactory(module, retrofitProvider);
  }
  
  /**
   * The static form takes the Retrofit directly, with no provider involved.
   */
  public static AuthApi provideAuthApi(NetworkModule module, Retrofit retrofit) {
    return 
      (AuthApi)Preconditions.checkNotNullFromProvides(module.createAuthApi(retrofit));
  }
  
  @Override
  public AuthApi get() {
    // retrofitProvider must yield a Retrofit, or the cast throws.
    return provideAuthApi(this.module, (Retrofit)this.retrofitProvider.get());
  }
}
