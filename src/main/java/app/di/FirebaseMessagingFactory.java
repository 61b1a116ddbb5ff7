package app.di;

import com.google.firebase.messaging.FirebaseMessaging;
import dagger.internal.Factory;

/**
 * Supplies FirebaseMessaging by forwarding every get to AppComponent.provideFirebaseMessaging. No
 * providers are involved and the module's result is returned without a null check; create wraps
 * the constructor.
 */
public final class FirebaseMessagingFactory implements Factory {
  private final AppComponent module;
  
  public FirebaseMessagingFactory(AppComponent module) {
    this.module = module;
  }
  
  public static FirebaseMessagingFactory create(AppComponent module) {
    return 
      new FirebaseMessagingFactory(module);
  }
  
  public static FirebaseMessaging provideFirebaseMessaging(AppComponent module) {
    return 
      module.provideFirebaseMessaging();
  }
  
  @Override
  public FirebaseMessaging get() {
    return provideFirebaseMessaging(this.module);
  }
}
