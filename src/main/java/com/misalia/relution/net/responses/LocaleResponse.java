package com.misalia.relution.net.responses;

/**
 * The languages the server offers, as locale codes ("de", "en").
 */
public class LocaleResponse extends BaseResponseOfT<String> {
}
