/*
 * Typed response whose payload is Settings.Support, supplied through BaseResponseOfT's generic
 * parameter.
 */
package com.misalia.relution.net.responses;

import com.misalia.relution.model.entities.Settings;

public class SupportSettingsResponse  extends BaseResponseOfT<Settings.Support> {
}
