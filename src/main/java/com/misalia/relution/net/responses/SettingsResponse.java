package com.misalia.relution.net.responses;

import com.misalia.relution.model.entities.Settings;

/**
 * The server's all settings sections.
 */
public class SettingsResponse extends BaseResponseOfT<Settings> {
}
