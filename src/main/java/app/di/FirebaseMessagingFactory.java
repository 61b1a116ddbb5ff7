package app.di;

import com.google.firebase.messaging.FirebaseMessaging;
import dagger.internal.Factory;

/**
 * Needs no provider, because the FirebaseMessaging comes from the module alone.
 */
public final class FirebaseMessagingFactory implements Factory {
  private final AppComponent module;
  
  public FirebaseMessagingFactory(AppComponent paramModule) {
    this.module = paramModule;
  }
  
  public static FirebaseMessagingFactory create(AppComponent paramModule) {
    return 
      new FirebaseMessagingFactory(paramModule);
  }
  
  public static FirebaseMessaging provideFirebaseMessaging(AppComponent paramModule) {
    return 
      paramModule.provideFirebaseMessaging();
  }
  
  @Override
  public FirebaseMessaging get() {
    // Calls the module on every get and stores nothing here.
    return provideFirebaseMessaging(this.module);
  }
}
