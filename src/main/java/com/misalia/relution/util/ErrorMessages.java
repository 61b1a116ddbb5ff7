package com.misalia.relution.util;

import com.android.volley.VolleyError;

import app.packages.VolleyErrors;

public final class ErrorMessages {

    private ErrorMessages() {
    }

    public static boolean hasStatusCode(VolleyError error, int statusCode) {
        return VolleyErrors.hasStatusCode(error, statusCode);
    }
}
