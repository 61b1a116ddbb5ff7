package com.misalia.relution.model.entities;

import java.util.HashMap;

/**
 * The "errors" of a server response: error code to message.
 */
public class ApiError extends HashMap<Integer, String> {
}
