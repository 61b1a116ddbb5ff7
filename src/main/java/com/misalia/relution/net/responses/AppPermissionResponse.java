/*
 * Typed response whose payload is an AppPermission, supplied through BaseResponseOfT's generic
 * parameter.
 */
package com.misalia.relution.net.responses;

import com.misalia.relution.model.entities.app.AppPermission;

public class AppPermissionResponse extends BaseResponseOfT<AppPermission> {
}
