package com.misalia.relution.net.responses;

import com.misalia.relution.model.policies.DevicePolicy;

/**
 * The device's policy as the server sends it, as the first of the results.
 */
public class PolicyResponse extends BaseResponseOfT<DevicePolicy> {
}
