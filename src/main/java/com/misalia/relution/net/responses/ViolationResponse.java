/*
 * Parses a list of violations and, once deserialization is done, indexes them in a map sized to
 * the result count.
 */
package com.misalia.relution.net.responses;

import android.text.TextUtils;

import com.misalia.relution.model.entities.mdm.Violation;

import maps.MapFactory;

import java.util.List;
import java.util.Map;

/**
 * Response object for violations, contains a map of violations information.
 *
 */
public class ViolationResponse extends BaseResponseOfT<Violation> {

  private Map<String, Violation> map;

  /**
   * Uses the payload UUID when it is non-empty and the violation type otherwise. For example, two
   * violations of the same type with no payload UUID share one key, and the later one in the list
   * replaces the earlier one in the map.
   */
  private String getKey(Violation violation) {
    if (!TextUtils.isEmpty(violation.getPayloadUuid())) {
      return violation.getPayloadUuid();
    }

    return violation.getViolationType();
  }

  public Map<String, Violation> getMap() {
    return map;
  }

  public List<Violation> getViolations() {
    return getResults();
  }

  @Override
  protected void onPostDeserialize() {
    super.onPostDeserialize();

    map = MapFactory.create(getResults().size());

    for (final Violation violation : getResults()) {
      final String violationKey = getKey(violation);
      map.put(violationKey, violation);
    }
  }
}
