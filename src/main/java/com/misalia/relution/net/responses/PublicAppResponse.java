/*
 * Typed response whose payload is a PublicApp, supplied through BaseResponseOfT's generic
 * parameter.
 */
package com.misalia.relution.net.responses;

import com.misalia.relution.model.entities.app.PublicApp;

public class PublicAppResponse extends BaseResponseOfT<PublicApp> {
}
