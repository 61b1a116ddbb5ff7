package com.misalia.relution.net.responses;

import com.misalia.relution.model.entities.Settings;

/**
 * The server's categories settings section.
 */
public class CategorySettingsResponse extends BaseResponseOfT<Settings.Categories> {
}
