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
  
  public DeviceApiFactory(NetworkModule module, Provider retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }
  
  public static DeviceApiFactory create(NetworkModule module, Provider retrofitProvider) {
    return 
      new DeviceApiFactory(module, retrofitProvider);
  }

  public static DeviceApi provideDeviceApi(NetworkModule module, Retrofit retrofit) {
    return 
      (DeviceApi)Preconditions.checkNotNullFromProvides(module.createDeviceApi(retrofit));
  }
  
  @Override
  public DeviceApi get() {
    // retrofitProvider must yield a Retrofit, or the cast throws.
    return provideDeviceApi(this.module, (Retrofit)this.retrofitProvider.get());
  }
}
