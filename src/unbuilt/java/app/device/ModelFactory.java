/*
 * Stateless factory whose single instance is created lazily through the holder class. Each get
 * returns a new DeviceModel.
 */
package app.device;

import dagger.internal.Factory;

public final class ModelFactory implements Factory<DeviceModel> {
  @Override
  public DeviceModel get() {
    return newInstance();
  }

  public static ModelFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static DeviceModel newInstance() {
    return new DeviceModel();
  }

  private static final class InstanceHolder {
    private static final ModelFactory INSTANCE = new ModelFactory();
  }
}
