/*
 * A single static setter that stores an ActionService in the permissionHelper field of a
 * PermissionActivity.
 */
package com.misalia.relution.ui.activities;

import app.device.ActionService;

import dagger.MembersInjector;

public abstract class PermissionActivityInjector implements MembersInjector<PermissionActivity> {

  public static void injectAppRepository(PermissionActivity targetHandler,
                                         ActionService permissionHelper) {

    targetHandler.permissionHelper = permissionHelper;
  }
}
