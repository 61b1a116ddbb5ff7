package com.misalia.io;

import java.io.IOException;

/**
 * A downloaded file whose hash differs from the one the server announced.
 */
public class InvalidHashCodeException extends IOException {

    public InvalidHashCodeException(final String message) {
        super(message);
    }
}
