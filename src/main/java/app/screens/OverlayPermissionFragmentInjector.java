/*
 * Static setter for the context that OverlayPermissionFragment2 uses for permission checks and
 * starting activities.
 */
package app.screens;

import android.content.Context;

import dagger.MembersInjector;

public abstract class OverlayPermissionFragmentInjector implements MembersInjector {

  public static void injectContext(OverlayPermissionFragment2 instance, Context context) {
    instance.context = context;
  }
}
