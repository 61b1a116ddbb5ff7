package com.misalia.relution.ui.activities;

import app.device.ActionService;

/**
 * Single setter that puts the ActionService into PermissionActivity.permissionHelper, unchecked.
 */
public abstract class PermissionActivityInjector implements a3.b_2 {

  public static void injectAppRepository(PermissionActivity targetHandler,
                                         ActionService permissionHelper) {

    targetHandler.permissionHelper = permissionHelper;
  }
}
