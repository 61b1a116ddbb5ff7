/*
 * Typed response whose payload is an AppVersionModel, supplied through BaseResponseOfT's generic
 * parameter.
 */
package com.misalia.relution.net.responses;

import com.misalia.relution.model.entities.app.AppVersionModel;

public class AppVersionResponse extends BaseResponseOfT<AppVersionModel> {
}
