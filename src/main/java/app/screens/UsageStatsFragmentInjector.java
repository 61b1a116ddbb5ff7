/*
 * Static setter for the context that UsageStatsFragment uses for access checks and starting
 * activities.
 */
package app.screens;

import android.content.Context;

import dagger.MembersInjector;

public abstract class UsageStatsFragmentInjector implements MembersInjector {

  public static void injectContext(UsageStatsFragment instance, Context context) {
    instance.context = context;
  }
}
