/*
 * Dagger factory for LifecycleMonitor: create() returns one shared factory held by a lazily loaded
 * holder class, while get() builds a new monitor on every call.
 */
package com.misalia.relution.model.entities;

import dagger.internal.Factory;

public final class LifecycleMonitor_Factory implements Factory {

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
