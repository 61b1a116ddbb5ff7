package app.di;

import app.module.DeviceApi;

/**
 * Unlike CatalogApiFactory, this reuses the j4.J_2 from retrofitProvider instead of building one.
 */
public final class DeviceApiFactory implements d3.e_2 {
  private final NetworkModule module;
  private final e3.a_2 retrofitProvider;
  
  public DeviceApiFactory(NetworkModule paramModule, e3.a_2 paramProvider) {
    this.module = paramModule;
    this.retrofitProvider = paramProvider;
  }
  
  public static DeviceApiFactory create(NetworkModule paramModule, e3.a_2 paramProvider) {
    return 
      new DeviceApiFactory(paramModule, paramProvider);
  }

  public static DeviceApi provideDeviceApi(NetworkModule paramModule, j4.J_2 paramRetrofit) {
    return 
      (DeviceApi)d3.h_2.d(paramModule.createDeviceApi(paramRetrofit));
  }
  
  @Override
  public DeviceApi get() {
    // retrofitProvider must yield a j4.J_2, or the cast throws.
    return provideDeviceApi(this.module, (j4.J_2)this.retrofitProvider.get());
  }
}
