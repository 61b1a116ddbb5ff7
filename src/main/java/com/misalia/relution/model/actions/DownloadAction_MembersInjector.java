/*
 * Injects Gson into a DownloadAction of any type T; T plays no part in injection and only keeps
 * the injector's type matched to the action's.
 */
package com.misalia.relution.model.actions;

import com.google.gson.Gson;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DownloadAction_MembersInjector<T> implements MembersInjector<DownloadAction<T>> {
  private final Provider<Gson> gsonProvider;

  public DownloadAction_MembersInjector(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  public static <T> MembersInjector<DownloadAction<T>> create(Provider<Gson> gsonProvider) {
    // The diamond infers T from the caller's target type.
    return new DownloadAction_MembersInjector<>(gsonProvider);
  }

  @Override
  public void injectMembers(DownloadAction<T> instance) {
    Action_MembersInjector.injectGson(instance, gsonProvider.get());
  }
}
