package app.di;

import android.content.Context;

import app.api.AuthApi;
import app.module.CatalogApi;
import app.module.DeviceApi;
import com.google.gson.Gson;

public class NetworkModule {
  AuthApi createAuthApi(j4.J_2 retrofit) {
    return (AuthApi)retrofit.b(AuthApi.class);
  }
  
  /**
   * The cache lives in the app's cache directory, which Android may clear when storage runs low.
   */
  M3.c_2 createHttpCache(Context context) {
    long cacheSize = z1.a_2.i.a(10.0D, 2);
    return new M3.c_2(context.getCacheDir(), cacheSize);
  }
  
  /**
   * Each call builds a new j4.J_2 and caches nothing.
   */
  j4.J_2 createLiveRetrofit(Gson gson, M3.z_2 httpClient) {
    j4.J_2.b_2 builder1 = new j4.J_2.b_2();
    j4.J_2.b_2 builder2 = builder1.a(k4.a_2.f(gson));
    j4.J_2.b_2 builder3 = builder2.a(l4.k_2.f());
    j4.J_2.b_2 builder4 = builder3.c("https://live.example/");
    j4.J_2.b_2 builder5 = builder4.f(httpClient);
    return builder5.d();
  }
  
  /**
   * Uses the same steps and base address as createLiveRetrofit, but builds a separate object on
   * each call.
   */
  j4.J_2 createLiveRetrofitSecondary(Gson gson, M3.z_2 httpClient) {
    j4.J_2.b_2 builder1 = new j4.J_2.b_2();
    j4.J_2.b_2 builder2 = builder1.a(k4.a_2.f(gson));
    j4.J_2.b_2 builder3 = builder2.a(l4.k_2.f());
    j4.J_2.b_2 builder4 = builder3.c("https://live.example/");
    j4.J_2.b_2 builder5 = builder4.f(httpClient);
    return builder5.d();
  }
  
  /**
   * Builds its own j4.J_2 on a different base address instead of taking one in, as createDeviceApi
   * does.
   */
  CatalogApi createCatalogApi(Gson gson, M3.z_2 okHttpClient) {
    j4.J_2.b_2 builder1 = new j4.J_2.b_2();
    j4.J_2.b_2 builder2 = builder1.a(k4.a_2.f(gson));
    j4.J_2.b_2 builder3 = builder2.a(l4.k_2.f());
    j4.J_2.b_2 builder4 = builder3.c("https://device-catalog.example");
    j4.J_2.b_2 builder5 = builder4.f(okHttpClient);
    j4.J_2 retrofit = builder5.d();
    return (CatalogApi)retrofit.b(CatalogApi.class);
  }
  
  DeviceApi createDeviceApi(j4.J_2 retrofit) {
    return (DeviceApi)retrofit.b(DeviceApi.class);
  }
}
