/*
 * Common base for parsed API responses. Gson fills the exposed fields (errors, total, status,
 * message) from JSON, and the transient fields hold per-request data that Gson never writes.
 * fromJson parses with the shared parsing Gson and then calls the onPostDeserialize hook, where
 * subclasses build derived state from the parsed fields. After parsing, callers attach the
 * originating request and headers. Keyed tag lookups read that request's extras, so setRequest
 * must come before them.
 */
package com.misalia.relution.net.responses;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.ApiError;

import app.request.RelutionRequest;

import java.util.Map;
import java.util.TreeMap;

/**
 * Base response class implementing the default functionality of the {@link ResponseData} interface.
 *
 */
public class BaseResponse implements ResponseData {

  /**
   * Keys are compared case-insensitively, so getHeader("content-type") finds a header stored as
   * "Content-Type"; being transient keeps the map out of JSON.
   */
  private final transient Map<String, String> mHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
  private transient RelutionRequest mRequest;
  private transient Object mTag;

  @Expose
  @SerializedName("errors")
  private ApiError apiError;

  @Expose
  @SerializedName("total")
  private int resultCount;

  @Expose
  @SerializedName("status")
  private int status;

  @Expose
  @SerializedName("message")
  private String message;

  /**
   * Filled on the first toString call and reused after that, so field changes made later do not
   * show in toString.
   */
  private transient String cachedJson;

  protected BaseResponse() {
  }

  public static <T extends BaseResponse> T fromJson(String json, Class<T> type) {
    try {
      final Gson gson = Relution.getInstance().getParsingGson();
      T object = (T) gson.fromJson(json, type);
      // Runs after every field is set, so subclass hooks can read the parsed results.
      object.onPostDeserialize();
      return object;
    } catch (IncompatibleClassChangeError e) {
      // Wraps the error with the raw JSON and the target class name, so the failing payload shows
      // in the message.
      throw new RuntimeException(String.format("IncompatibleClassChangeError: \"%s\" -> \"%s\"", json, type.getName()), e);
    }
  }

  @Override
  public void addHeaders(Map<String, String> headers) {
    // A null map is ignored; a key that is already present is overwritten, with case ignored.
    if (headers != null) {
      mHeaders.putAll(headers);
    }
  }

  @Override
  public ApiError getApiError() {
    return apiError;
  }

  @Override
  public String getHeader(String key) {
    return mHeaders.get(key);
  }

  @Override
  public Map<String, String> getHeaders() {
    return mHeaders;
  }

  @Override
  public String getMessage() {
    return message;
  }

  @Override
  public RelutionRequest getRequest() {
    return mRequest;
  }

  /**
   * Return the response status
   *
   * @return status number
   */
  @Override
  public int getStatus() {
    return status;
  }

  @Override
  public <T> T getTag(String key, Class<T> type) {
    // Reads the request's extras, not mTag, so it needs setRequest to have been called first.
    return (T) mRequest.getExtra(key, type);
  }

  /**
   * Set the request
   *
   * @param request instance of the relution request
   */
  @Override
  public void setRequest(RelutionRequest request) {
    mRequest = request;
  }

  @Override
  public void setTag(Object object) {
    mTag = object;
  }

  /**
   * Convert current object to json string
   *
   * @return json string
   */
  public String toJson() {
    final Gson gson = Relution.getInstance().getSerializingGson();
    return gson.toJson(this);
  }

  @Override
  public String toString() {
    if (cachedJson == null) {
      cachedJson = toJson();
    }

    return cachedJson;
  }

  @Override
  public Object getTag() {
    return mTag;
  }

  /**
   * Empty hook that fromJson calls after parsing; overrides call super first, as ViolationResponse
   * does.
   */
  protected void onPostDeserialize() {
  }
}
