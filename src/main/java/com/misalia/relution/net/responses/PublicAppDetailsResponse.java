/*
 * Typed response whose payload is PublicAppDetails, supplied through BaseResponseOfT's generic
 * parameter.
 */
package com.misalia.relution.net.responses;

import com.misalia.relution.model.entities.app.PublicAppDetails;

public class PublicAppDetailsResponse extends BaseResponseOfT<PublicAppDetails> {
}
