package com.misalia.relution.model.entities;

import app.inject.e_2;

public final class LifecycleMonitor_Factory implements e_2 {

  @Override
  public LifecycleMonitor get() {
    return newInstance();
  }

  public static LifecycleMonitor_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LifecycleMonitor newInstance() {
    return new LifecycleMonitor();
  }

  private static final class InstanceHolder {
    private static final LifecycleMonitor_Factory INSTANCE = new LifecycleMonitor_Factory();
  }
}
