package com.misalia.relution.net.responses;

import com.misalia.relution.model.entities.ApiError;

import app.request.RelutionRequest;

import java.util.Map;

/**
 * Interface describing the default behavior of a response object.
 *
 */
public interface ResponseData {

  /**
   * Adds to the existing headers rather than replacing them.
   */
  void addHeaders(Map<String, String> headers);

  ApiError getApiError();

  String getHeader(String key);

  Map<String, String> getHeaders();

  String getMessage();

  RelutionRequest getRequest();

  /**
   * Get the status of this response
   *
   * @return the status number
   */
  int getStatus();

  /**
   * Returns the object passed to setTag; the keyed getTag is a separate lookup, which BaseResponse
   * serves from the request extras.
   */
  Object getTag();

  <T> T getTag(String key, Class<T> type);

  void setRequest(RelutionRequest request);

  void setTag(Object tag);
}
