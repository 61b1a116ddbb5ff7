/*
 * Keeps both version strings exactly as given, so a caller can show the required version and the
 * one found; the message joins them for logs.
 */
package com.misalia.relution.model.security;

/**
 * The server is older than the version this app needs.
 */
public class ServerVersionException extends Exception {
    private final String minVersion;
    private final String serverVersion;

    public ServerVersionException(String minVersion, String serverVersion) {
        super("Server version " + serverVersion + " is older than " + minVersion);
        this.minVersion = minVersion;
        this.serverVersion = serverVersion;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public String getServerVersion() {
        return serverVersion;
    }
}
