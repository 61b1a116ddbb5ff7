package com.misalia.relution.net.responses;

import com.misalia.relution.model.entities.mdm.DeviceModel;

/**
 * The device record(s) the server holds, as answer to an enrollment or a device update.
 */
public class DeviceResponse extends BaseResponseOfT<DeviceModel> {
    /** The first device, or null when none was sent. */
    public DeviceModel getFirstOrDefaultResult() {
        return getFirstResult();
    }
}
