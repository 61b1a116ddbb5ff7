/*
 * Computes an AWS Signature Version 4 Authorization header for an HttpURLConnection, then copies
 * the caller's headers onto it. addHeader records each header twice, in a sorted canonical form
 * for signing and in raw form for sending. apply hashes the body and calls getAuthorization, which
 * builds the canonical request and string to sign and HMACs the result with a key derived from the
 * secret, date, region and service. All of this state lives on the instance, so headers and any
 * setDate call must come before apply.
 */
package com.amazonaws.auth;

import app.util.Converters;
import app.util.StringUtils;

import com.amazonaws.regions.Region;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import crypto.Digest;

public class Signature {

    private static final String ALGORITHM = "AWS4-HMAC-SHA256";

    /**
     * Matches runs of two or more whitespace characters, so "a   b" becomes "a b" while a lone
     * space or tab stays.
     */
    private final Pattern whitespace = Pattern.compile("\\s\\s+");

    private final Region region;
    private final String serviceName;
    private final AWSCredentials credentials;
    private final SimpleDateFormat dateStampFormatter = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
    private final SimpleDateFormat amzDateformatter = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.ENGLISH);

    private  String amzDate;
    private  String dateStamp;
    private  String credentialScope;

    /**
     * Keys are lowercased header names, kept sorted by the TreeMap, which fixes the order of both
     * the canonical header lines and the SignedHeaders list.
     */
    private final Map<String, List<String>> cheaders = new TreeMap<String, List<String>>();
    private final Map<String, List<String>> headers = new HashMap<String, List<String>>();

    public Signature(Region region, String serviceName, AWSCredentials credentials) {
        this.region = region;
        this.serviceName = serviceName;
        this.credentials = credentials;

        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        dateStampFormatter.setTimeZone(timeZone);
        amzDateformatter.setTimeZone(timeZone);

        setDate(new Date());
    }

    /**
     * Returns a canonicalized query by encoding values + keys.
     */
    private String getCanonicalQuery(final String query) {
        if (query == null || query.length() == 0) {
            return "";
        }

        // Split query into groups. Keys are sorted.
        final Map<String, List<String>> groups = new TreeMap<String, List<String>>();
        // Example: "b=2&a=3&a=1" groups as a:[3,1] and b:[2], and comes out as "a=1&a=3&b=2"; a
        // part without '=' such as "flag" becomes "flag=".
        for (final String part : query.split("&")) {
            final String[] split = part.split("=");
            final String key = percentEncodeRfc3986(split[0]);
            final String value = percentEncodeRfc3986(split.length > 1 ? split[1] : "");
            List<String> values = groups.get(key);
            if (values == null) {
                values = new ArrayList<String>(1);
                groups.put(key, values);
            }
            values.add(value);
        }

        return StringUtils.joinMapped(groups.entrySet(), "&", group -> {
            // Sort values
            Collections.sort(group.getValue());
            return StringUtils.joinMapped(group.getValue(), "&", value -> group.getKey() + "=" + value);
        });
    }

    /**
     * Spaces are escaped so that URI.create accepts them, normalize drops "." and ".." segments,
     * and getPath decodes escapes before the path is re-encoded with '/' restored: "/a b/./c"
     * becomes "/a%20b/c".
     */
    private String getCanonicalUri(final URL uri) {
        return percentEncodeRfc3986(URI.create(uri.toString().replace(" ", "%20")).normalize().getPath())
                .replace("%2F", "/");
    }

    /**
     * Each HMAC output keys the next one, going from the secret prefixed with "AWS4" through the
     * date stamp, region, service and "aws4_request", so the key follows setDate.
     */
    private byte[] getSigningKey() throws InvalidKeyException, NoSuchAlgorithmException {
        String key = "AWS4" + credentials.getAwsSecretKey(); // Secret key
        byte[] kDate = hmacSHA256(dateStamp, key.getBytes());
        byte[] kRegion = hmacSHA256(region.getName(), kDate);
        byte[] kService = hmacSHA256(serviceName, kRegion);
        return hmacSHA256("aws4_request", kService);
    }

    private byte[] hmacSHA256(String data, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException {
        SecretKeySpec spec = new SecretKeySpec(key, "HmacSHA256");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(spec);
        return mac.doFinal(data.getBytes());
    }


    /**
     * Encode a string for use in the path of a URL; uses URLEncoder.encode,
     * (which encodes a string for use in the query portion of a URL), then
     * applies some postfilters to fix things up per the RFC.
     *
     * @param value the value to encode
     * @return the encoded value
     */
    private String percentEncodeRfc3986(String value){
        try {
            // URLEncoder does form encoding, so a space becomes '+', '*' stays literal and '~' is
            // escaped; the replacements turn "a b*~" into "a%20b%2A~".
            value = URLEncoder.encode(value, "UTF-8");
            value = value.replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            // Ignore and hope for the best.
        }

        return value;
    }

    public void addHeader(String k, String v) {
        // Names match case-insensitively for signing but case-sensitively for sending, so "Host"
        // and "host" share one canonical entry but remain two raw ones.
        List<String> ov = cheaders.get(k.toLowerCase());
        List<String> h = headers.get(k);

        if (ov == null) {
            ov = new ArrayList<String>(1);
            cheaders.put(k.toLowerCase(), ov);
        }

        if (h == null) {
            h = new ArrayList<String>(1);
            headers.put(k, h);
        }

        // replace whitespace runs with a single space
        ov.add(whitespace.matcher(v.trim()).replaceAll(" "));
        h.add(v);
    }

    public void apply(HttpURLConnection connection, byte[] postBody)
            throws InvalidKeyException, NoSuchAlgorithmException {
        // The payload hash is the hex SHA-256 of the body, or of zero bytes when postBody is null.
        // Signing can add Host and X-Amz-Date to headers, so the loop below sends them too.
        connection.addRequestProperty("Authorization",
                getAuthorization(connection.getRequestMethod(),
                        connection.getURL(),
                        Converters.toHex(MessageDigest.getInstance("SHA-256")
                                .digest(postBody == null ? new byte[0] : postBody))));

        // Add in all of the headers after signing.
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            for (String s : e.getValue()) {
                connection.addRequestProperty(e.getKey(), s);
            }
        }
    }

    /**
     * Computes and returns an AWS V4 Authorization header.
     *
     * @param method the http method (GET, POST, etc..)
     * @param uri  the request uri
     * @param hexPayload the hex-encoded payload
     * @return computed header to apply on the request.
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     */
    String getAuthorization(String method, URL uri, String hexPayload) throws InvalidKeyException, NoSuchAlgorithmException {
        // The string to sign is built first because that can add Host and X-Amz-Date to cheaders,
        // so signedHeaders, read afterwards, names exactly the headers that were signed.
        String stringToSign = getStringToSign(method, uri, hexPayload);
        byte[] mac = hmacSHA256(stringToSign, getSigningKey());
        String signature = Converters.toHex(mac);
        String signedHeaders = StringUtils.join(cheaders.keySet(), ";");
        return ALGORITHM + " Credential=" + credentials.getAwsAccessKey() + "/" + credentialScope + ", SignedHeaders=" + signedHeaders + ", Signature=" + signature;
    }

    String getCanonicalRequest(final String method, final URL uri, final String payload) {
        String canonicalUri = getCanonicalUri(uri);
        String canonicalQuery = getCanonicalQuery(uri.getQuery());

        // Defaults are added only when absent, using the URL authority (host plus any port) and
        // the current amzDate; a later setDate leaves an X-Amz-Date that was already added
        // unchanged.
        if (!cheaders.containsKey("host")) {
            addHeader("Host", uri.getAuthority());
        }

        if (!cheaders.containsKey("x-amz-date")) {
            addHeader("X-Amz-Date", amzDate);
        }

        // Lines are method, path and query, then one "name:v1,v2" line per header, an empty line,
        // the semicolon-joined names and the payload hash.
        String canonicalRequest = method + "\n" +
                canonicalUri + "\n" +
                canonicalQuery + "\n" +
                StringUtils.joinMapped(cheaders.entrySet(), "\n",
                        entry -> entry.getKey() + ":" + StringUtils.join(entry.getValue(), ",")) + "\n\n" +
                StringUtils.join(cheaders.keySet(), ";") + "\n" +
                payload;

        return canonicalRequest;
    }

    /**
     * Computes and returns the string to sign.
     *
     * @return string to sign
     */
    String getStringToSign(String method, URL uri, String payload) {
        String request = getCanonicalRequest(method, uri, payload);
        // The hex digest of the canonical request follows the algorithm name, timestamp and
        // credential scope.
        byte[] data = Digest.hash(3, request);
        return ALGORITHM + "\n" + amzDate + "\n" + credentialScope + "\n" + Converters.toHex(data);
    }

    /**
     * Rewrites the UTC timestamp, date stamp and credential scope, which are all read when
     * signing.
     */
    public void setDate(Date date) {
        this.amzDate = amzDateformatter.format(date);

        // The date stamp has the format yyyyMMdd, without any time information.
        this.dateStamp = dateStampFormatter.format(date);
        this.credentialScope = dateStamp + "/" + region.getName() + "/" + serviceName + "/aws4_request";
    }
}
