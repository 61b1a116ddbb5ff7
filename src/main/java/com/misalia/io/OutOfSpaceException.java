package com.misalia.io;

import java.io.IOException;

/**
 * A download that found too little free space for its file.
 */
public class OutOfSpaceException extends IOException {

    public OutOfSpaceException(final String message) {
        super(message);
    }
}
