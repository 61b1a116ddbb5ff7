package com.misalia.relution.net.responses;

import com.misalia.relution.model.entities.Settings;

/**
 * The server's device-ownership settings section.
 */
public class DeviceOwnershipSettingsResponse extends BaseResponseOfT<Settings.DeviceOwnership> {
}
