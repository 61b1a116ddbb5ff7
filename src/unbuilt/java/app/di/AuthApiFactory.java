package app.di;

import app.api.AuthApi;

public final class AuthApiFactory implements d3.e_2 {
  private final NetworkModule module;
  private final e3.a_2 retrofitProvider;
  
  public AuthApiFactory(NetworkModule paramModule, e3.a_2 paramProvider) {
    this.module = paramModule;
    this.retrofitProvider = paramProvider;
  }
  
  public static AuthApiFactory create(NetworkModule paramModule, e3.a_2 paramProvider) {
    return 
      new AuthApiFactory(paramModule, paramProvider);
  }
  
  /**
   * The static form takes the j4.J_2 directly, with no provider involved.
   */
  public static AuthApi provideAuthApi(NetworkModule paramModule, j4.J_2 paramRetrofit) {
    return 
      (AuthApi)d3.h_2.d(paramModule.createAuthApi(paramRetrofit));
  }
  
  @Override
  public AuthApi get() {
    // retrofitProvider must yield a j4.J_2, or the cast throws.
    return provideAuthApi(this.module, (j4.J_2)this.retrofitProvider.get());
  }
}
