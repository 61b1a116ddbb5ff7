package app.di;

import app.module.DeviceApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Unlike CatalogApiFactory, this reuses the Retrofit from retrofitProvider instead of building one.
 */
public final class DeviceApiFactory implements Factory {
  private final NetworkModule module;
  private final Provider retrofitProvider;
  
  public DeviceApiFactory(NetworkModule paramModule, Provider paramProvider) {
    this.module = paramModule;
    this.retrofitProvider = paramProvider;
  }
  
  public static DeviceApiFactory create(NetworkModule paramModule, Provider paramProvider) {
    return 
      new DeviceApiFactory(paramModule, paramProvider);
  }

  public static DeviceApi provideDeviceApi(NetworkModule paramModule, Retrofit paramRetrofit) {
    return 
      (DeviceApi)Preconditions.checkNotNullFromProvides(paramModule.createDeviceApi(paramRetrofit));
  }
  
  @Override
  public DeviceApi get() {
    // retrofitProvider must yield a Retrofit, or the cast throws.
    return provideDeviceApi(this.module, (Retrofit)this.retrofitProvider.get());
  }
}
