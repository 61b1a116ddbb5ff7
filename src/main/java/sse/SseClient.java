package sse;

import app.device.ActionService;
import app.logging.Logger2;
import app.module.RequestFactory;
import app.net.UrlUtils;
import app.session.SessionHolder;

import com.misalia.relution.model.security.DeviceCredentials;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Reads the enrolled device's stream of server-sent events. The server announces with an event
 * that it has something for the device, such as a new action, and the device then fetches and
 * runs its pending actions. The stream is read until the server ends it or {@link #close()} is
 * called.
 */
public class SseClient {

    private final SessionHolder sessionHolder;
    private final RequestFactory requestFactory;
    private final ActionService actionManager;
    private volatile HttpURLConnection connection;
    private volatile boolean closed;

    public SseClient(SessionHolder sessionHolder, RequestFactory requestFactory, ActionService actionManager) {
        this.sessionHolder = sessionHolder;
        this.requestFactory = requestFactory;
        this.actionManager = actionManager;
    }

    /** Blocks while the stream is open; returns at once for a device that is not enrolled. */
    public void listen() throws IOException {
        DeviceCredentials credentials = sessionHolder.getCredentials();
        if (!credentials.isEnrolled()) {
            return;
        }
        URL url = new URL(UrlUtils.join(requestFactory.getBaseUrl(), "api/device/v1/currentDevice/events"));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestProperty("Accept", "text/event-stream");
        conn.setRequestProperty("Relution-Device-Uuid", credentials.getDeviceUuid());
        if (credentials.hasDeviceKey()) {
            conn.setRequestProperty("Relution-Device-Key", credentials.getDeviceKey());
        }
        if (credentials.hasDeviceKeyIdentifier()) {
            conn.setRequestProperty("Relution-Device-Key-Identifier", credentials.getDeviceKeyIdentifier());
        }
        connection = conn;
        try {
            if (closed) {
                return;
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Event stream refused: " + conn.getResponseCode());
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
            String event = null;
            String line;
            // An event is its "event:" and "data:" lines up to a blank line.
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty()) {
                    if (event != null) {
                        Logger2.debug("Server event %s", event);
                        actionManager.processActions();
                    }
                    event = null;
                } else if (line.startsWith("event:")) {
                    event = line.substring(6).trim();
                } else if (line.startsWith("data:") && event == null) {
                    event = "message";
                }
            }
        } catch (IOException e) {
            if (!closed) {
                throw e;
            }
        } finally {
            conn.disconnect();
            connection = null;
        }
    }

    /** Ends the stream that {@link #listen()} reads. */
    public void close() {
        closed = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }
}
