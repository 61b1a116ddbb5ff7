package com.misalia.relution.net;

import com.misalia.relution.Relution;

import app.module.RequestFactory;

/**
 * Turns the addresses that the server hands out (often relative to it) into ones the device can
 * load.
 */
public final class AclRequestFactory {

    private AclRequestFactory() {
    }

    /**
     * The address as the image loader must load it: a relative one resolved against the server.
     */
    public static String rewriteUrl(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        RequestFactory requestFactory = Relution.getInstance().getAppComponent().requestFactory();
        return requestFactory.buildUrl(url);
    }

    public static String resolveUrl(String url) {
        return rewriteUrl(url);
    }
}
