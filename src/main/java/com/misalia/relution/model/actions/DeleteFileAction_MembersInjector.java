/*
 * Sets the Gson dependency on a DeleteFileAction by resolving the held provider and handing the
 * result to Action_MembersInjector.injectGson.
 */
package com.misalia.relution.model.actions;

import com.google.gson.Gson;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DeleteFileAction_MembersInjector implements MembersInjector<DeleteFileAction> {
  private final Provider<Gson> gsonProvider;

  public DeleteFileAction_MembersInjector(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<DeleteFileAction> create(Provider<Gson> gsonProvider) {
    return new DeleteFileAction_MembersInjector(gsonProvider);
  }

  @Override
  public void injectMembers(DeleteFileAction instance) {
    // Calls get() each time, so injecting several instances asks the provider once per instance.
    Action_MembersInjector.injectGson(instance, gsonProvider.get());
  }
}
