package com.misalia.relution.net.responses;

import com.misalia.relution.model.entities.Settings;

/**
 * The server's MDM settings section.
 */
public class MdmSettingsResponse extends BaseResponseOfT<Settings.Mdm> {
}
