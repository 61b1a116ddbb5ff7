package com.misalia.relution.net.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A response whose payload is a list of results of one type.
 */
public class BaseResponseOfT<T> extends BaseResponse {

  @Expose
  @SerializedName("results")
  private List<T> results = new ArrayList<>();

  public List<T> getResults() {
    return results != null ? results : Collections.emptyList();
  }

  public T getFirstResult() {
    List<T> list = getResults();
    return list.isEmpty() ? null : list.get(0);
  }
}
