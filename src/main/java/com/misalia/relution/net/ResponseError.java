/*
 * Volley error that carries the parsed response body, so callers can read its API error, status
 * and headers; its message is the body's message when that is set and Volley's own message
 * otherwise.
 */
package com.misalia.relution.net;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.misalia.relution.net.responses.BaseResponse;

/**
 * Wrapper class for volley network errors
 *
 */
public class ResponseError extends VolleyError {

  private final BaseResponse response;

  public ResponseError(NetworkResponse response, BaseResponse object) {
    super(response);
    this.response = object;
  }

  public BaseResponse getResponse() {
    return response;
  }

  @Override
  public String getMessage() {
    return response.getMessage() != null ? response.getMessage() : super.getMessage();
  }

}
