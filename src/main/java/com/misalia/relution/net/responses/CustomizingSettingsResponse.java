package com.misalia.relution.net.responses;

import com.misalia.relution.model.entities.Settings;

/**
 * The server's customizing settings section.
 */
public class CustomizingSettingsResponse extends BaseResponseOfT<Settings.Customizing> {
}
