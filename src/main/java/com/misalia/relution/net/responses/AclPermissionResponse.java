/*
 * Typed response whose payload is an AclPermission, supplied through BaseResponseOfT's generic
 * parameter.
 */
package com.misalia.relution.net.responses;

import com.misalia.relution.model.entities.app.AclPermission;

public class AclPermissionResponse extends BaseResponseOfT<AclPermission> {
}
