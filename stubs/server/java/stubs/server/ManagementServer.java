package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stand-in for the device-management server that the app talks to; not the real server. It
 * listens on 127.0.0.1 only, on the port of its settings file (0 picks a free one), answers the
 * calls the app's code makes (app/module/RequestFactory) in the shapes the app parses, and keeps
 * its state in memory (ServerState), built from its settings and from what it receives.
 *
 * <p>Every answer carries "X-Relution-Version" (the settings' serverVersion, 5.12 by default, so the
 * app picks its api/device/v1/currentDevice path layout), "Set-Cookie: JSESSIONID=...; Path=/" when
 * the call has a session, and "X-Gofer-User" when it has a user. A session comes from the JSESSIONID
 * cookie (or the sessionId query of the logout), or is the device's own session when the call only
 * brings the device headers (Relution-Device-Uuid, Relution-Device-Key; a wrong key gives 401).
 *
 * <p>Shapes: a success is {"status":0,"total":n,"results":[...]}; an error is {"status":httpStatus,
 * "message":..., "errors":{"code":message}}. API error codes: 3001 unknown action (404), 3023
 * unknown passcode or company (404), 3102 enrolment expired (404), 3054 passcode not usable here
 * (400), 3027 illegal action state change (409). A login whose user has not accepted the settings'
 * terms gets 451 with the open terms as results [{type,version,text}].
 * <ul>
 * <li>authorization (login, currentAuthorization): {user:{uuid,name,givenName,surname,email},
 * organization:{uuid,name}, roles:[...]}; no user for an anonymous caller. The login also carries
 * "enrollment" when the caller is no enrolled device.</li>
 * <li>enrolment: {uuid, passcode, type, platform, validTo (ms), user (uuid)}; hasOpenEnrollments:
 * {hasOpenEnrollments: boolean, results: the user's open enrolments}; languages: results = language
 * codes; settings sections: results [the section from the settings file].</li>
 * <li>device (enrolment, get, put): results [device: the DeviceModel fields plus uuid, name, status,
 * user, enrollment, ownership]; on enrolment also deviceKey and deviceKeyIdentifier, which are sent
 * as the Relution-Device-Uuid/-Key/-Key-Identifier response headers too.</li>
 * <li>events (GET .../currentDevice/events): a text/event-stream that sends "event: actions" (data:
 * the number of the device's actions) on connect when actions are pending and whenever an action is
 * queued, and a ":" comment every 10 s to keep the connection; it ends when the client leaves.</li>
 * <li>actions: results [ActionModel JSON: uuid, type, state, details, comment, creationDate, ...];
 * the list holds PENDING and PUSH_SENT unless the query names states (state/states/status) or
 * gives a filter (the JSON of the app's QueryFilter, as for the store's apps).</li>
 * <li>policy: results [DevicePolicy JSON] or [] without one; violations and histories: results = the
 * stored entries with their uuids; executed versions: results = the stored version uuids.</li>
 * </ul>
 *
 * <p>Admin calls (not used by the app): GET /admin/state; POST /admin/actions and /admin/policies
 * (JSON, optional "device" uuid, default the latest enrolled device); POST
 * /admin/files?name=...[&package=...] (raw bytes); POST /admin/apps and /admin/categories (JSON);
 * POST /admin/publicApps (a public-store app to search and request); POST /admin/invitations
 * ({"email":...}, answers the invitation link).
 */
public final class ManagementServer {
    private static final String DEVICE = "(?:api/device/v1/currentDevice|api/v1/devices/(?<device>[^/]+))";
    private static final String DEVICE_CLASSIC = "(?:api/device/v1/currentDevice/androidClassic|api/v1/devices/(?<device>[^/]+))";

    private final HttpServer http;
    private final ExecutorService executor;
    private final ServerState state;
    private final List<Route> routes = new ArrayList<>();

    private ManagementServer(ServerSettings settings, int port) throws IOException {
        state = new ServerState(settings);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        defineRoutes();
    }

    /** Starts a server with the settings on the port (0 for a free one). */
    public static ManagementServer start(ServerSettings settings, int port) throws IOException {
        ManagementServer server = new ManagementServer(settings, port);
        server.http.start();
        return server;
    }

    /** For tests: the settings file beside the sources (run from the project directory), a free port. */
    public static ManagementServer startOnFreePort() throws IOException {
        return start(ServerSettings.load(Paths.get(ServerSettings.DEFAULT_FILE)), 0);
    }

    /** Arguments: the settings file (default stubs/server/settings.json). */
    public static void main(String[] args) throws IOException {
        ServerSettings settings = ServerSettings.load(Paths.get(args.length > 0 ? args[0] : ServerSettings.DEFAULT_FILE));
        ManagementServer server = start(settings, settings.port);
        System.out.println("Stand-in management server listening on " + server.getUrl());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The address to type into the app as its server. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public ServerState getState() {
        return state;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void defineRoutes() {
        route("POST", "api/v1/security/authentication/login", call -> {
            JsonObject result = state.login(call.json(), call.device);
            call.session = state.newSession(Json.str(call.json(), "username"), call.device);
            call.user = state.user(call.session.user);
            return Reply.json(envelope(result));
        });
        route("POST", "api/v1/security/authentication/logout", call -> {
            if (call.session != null) {
                state.endSession(call.session.id);
                call.session = null;
            }
            return Reply.json(results(Collections.emptyList()));
        });
        route("GET", "api/v1/security/currentAuthorization", call -> Reply.json(envelope(state.authorization(call.user))));
        route("GET", "api/v1/system/settings/languages", call -> Reply.json(results(state.settings.languages)));
        route("GET", "api/v1/system/settings/(MDM|CUSTOMIZING|CATEGORIES|DEVICE_OWNERSHIP)", call -> {
            JsonObject section = Json.obj(state.settings.sections, call.group(1));
            return Reply.json(results(Collections.singletonList(section != null ? section : new JsonObject())));
        });
        // the support section (FAQ and contact) of the support screens, like the sections above
        route("GET", "api/v1/system/settings/(SUPPORT)", call -> {
            JsonObject section = Json.obj(state.settings.sections, call.group(1));
            return Reply.json(results(Collections.singletonList(section != null ? section : new JsonObject())));
        });
        route("GET", "api/v1/devices/enrollments/hasOpenEnrollments", call -> {
            JsonObject body = results(state.openEnrollments(call.user, call.query("platform")));
            body.addProperty("hasOpenEnrollments", body.get("total").getAsInt() > 0);
            return Reply.json(body);
        });
        route("GET", "api/v1/devices/enrollments/passcode/([^/]+)",
                call -> Reply.json(results(Collections.singletonList(state.enrollmentByPasscode(call.group(1)).deepCopy()))));
        route("POST", "api/v1/devices/enrollByPasscode/([^/]+)",
                call -> enrolled(call, state.enrollByPasscode(call.group(1), call.json())));
        route("POST", "api/v1/devices/autoEnroll/([^/]+)",
                call -> enrolled(call, state.autoEnroll(call.group(1), call.json())));

        route("GET", "api/device/v1/currentDevice/actions/([^/]+)/file",
                call -> Reply.file(state.actionFile(device(call), call.group(1))));
        route("GET", "api/device/v1/currentDevice/androidClassic/policy/apps/package/([^/]+)/file",
                call -> Reply.file(state.packageFile(call.group(1))));
        route("GET", DEVICE_CLASSIC + "/policy", call -> {
            JsonObject policy = state.policy(device(call));
            return Reply.json(results(policy == null ? Collections.emptyList() : Collections.singletonList(policy)));
        });
        route("PUT", DEVICE_CLASSIC + "/withdraw", call -> {
            state.withdraw(device(call));
            return Reply.json(results(Collections.emptyList()));
        });
        route("GET", DEVICE + "/events", call -> {
            ServerState.Device device = device(call);
            return Reply.stream(out -> state.streamEvents(device, out));
        });
        route("GET", DEVICE + "/actions", call -> {
            List<String> states = new ArrayList<>();
            for (String name : Arrays.asList("state", "states", "status")) {
                call.queries(name).forEach(value -> states.addAll(Arrays.asList(value.split(","))));
            }
            String filter = call.query("filter");
            return Reply.json(results(state.actions(device(call), states,
                    filter == null ? null : JsonParser.parseString(filter).getAsJsonObject())));
        });
        route("GET", DEVICE + "/actions/([^/]+)", call -> {
            ServerState.Device device = device(call);
            return Reply.json(results(Collections.singletonList(state.action(device, call.group(2)).deepCopy())));
        });
        route("PUT", DEVICE + "/actions/([^/]+)",
                call -> Reply.json(results(Collections.singletonList(state.reportAction(device(call), call.group(2), call.json())))));
        route("POST", "api/v1/devices/(?<device>[^/]+)/executedPolicyVersions",
                call -> Reply.json(results(state.executedPolicyVersions(device(call), call.json()))));
        route("POST", "api/v1/devices/(?<device>[^/]+)/complianceViolations",
                call -> Reply.json(results(state.reportViolations(device(call), call.jsonElement().getAsJsonArray()))));
        route("POST", "api/v1/devices/(?<device>[^/]+)/complianceHistories",
                call -> Reply.json(results(state.reportHistories(device(call), call.jsonElement().getAsJsonArray()))));
        route("GET", DEVICE, call -> Reply.json(results(Collections.singletonList(state.deviceJson(device(call))))));
        route("PUT", DEVICE, call -> Reply.json(results(Collections.singletonList(state.updateDevice(device(call), call.json())))));

        route("GET", "api/v1/system/files/([^/]+)/content", call -> Reply.file(state.file(call.group(1))));
        route("GET", "api/v1/content/apps", call -> {
            String filter = call.query("filter");
            return Reply.json(results(state.apps(filter == null ? null : JsonParser.parseString(filter).getAsJsonObject())));
        });
        route("GET", "api/v1/content/categories", call -> Reply.json(results(state.categories())));

        route("GET", "gofer/external/rest/appstores/GOOGLE/apps", call -> Reply.json(results(state.searchPublicApps(call.query("query")))));
        route("GET", "gofer/external/rest/appstores/GOOGLE/apps/([^/]+)", call -> Reply.json(results(Collections.singletonList(state.publicApp(call.group(1))))));
        route("POST", "gofer/external/rest/appstores/requests", call -> Reply.json(results(Collections.singletonList(state.requestApp(call.user, call.json())))));
        route("POST", "admin/publicApps", call -> Reply.json(state.addPublicApp(call.json())));
        route("GET", "api/v1/devices/catalog/profiles", call -> Reply.json(results(state.catalogProfiles(call.query("serialNumber")))));
        route("GET", "api/v1/security/invitations/([^/]+)", call -> Reply.json(state.invitation(call.group(1))));
        route("POST", "api/v1/security/invitations/([^/]+)/register", call -> Reply.json(state.register(call.group(1), call.json())));
        route("POST", "admin/invitations", call -> {
            JsonObject token = state.invite(Json.str(call.json(), "email"), getUrl());
            String base64 = java.util.Base64.getEncoder().encodeToString(token.toString().getBytes(StandardCharsets.UTF_8));
            token.addProperty("link", "https://invitation.accept/?token=" + java.net.URLEncoder.encode(base64, StandardCharsets.UTF_8));
            return Reply.json(token);
        });
        route("GET", "admin/state", call -> Reply.json(state.snapshot()));
        route("POST", "admin/actions", call -> Reply.json(state.queueAction(Json.str(call.json(), "device"), call.json())));
        route("POST", "admin/policies", call -> Reply.json(state.queuePolicy(Json.str(call.json(), "device"), call.json())));
        route("POST", "admin/files", call -> {
            String name = call.query("name") != null ? call.query("name") : "file";
            String type = name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
            return Reply.json(state.addFile(name, call.query("package"), type, call.body));
        });
        route("POST", "admin/(apps|categories)", call -> Reply.json(state.addStoreItem(call.group(1), call.json())));
    }

    /** The device of the call; a device path (group "device") must name the device whose credentials the call brings. */
    private ServerState.Device device(Call call) {
        if (call.device == null) {
            throw new ServerState.ApiException(401, null, "No device credentials");
        }
        String named = call.matcher.pattern().pattern().contains("(?<device>") ? call.matcher.group("device") : null;
        if (named != null && !named.equals(call.device.uuid())) {
            throw new ServerState.ApiException(403, null, "The credentials are those of another device");
        }
        return call.device;
    }

    /** An enrolled device: its record with key, the device headers, and the device's session. */
    private Reply enrolled(Call call, ServerState.Device device) {
        call.device = device;
        call.session = state.session(device.session);
        call.user = state.user(call.session.user);
        JsonObject json = state.deviceJson(device);
        json.addProperty("deviceKey", device.key);
        json.addProperty("deviceKeyIdentifier", device.keyIdentifier);
        Reply reply = Reply.json(results(Collections.singletonList(json)));
        reply.headers.put("Relution-Device-Uuid", device.uuid());
        reply.headers.put("Relution-Device-Key", device.key);
        reply.headers.put("Relution-Device-Key-Identifier", device.keyIdentifier);
        return reply;
    }

    /** A success whose members are those of the object. */
    private static JsonObject envelope(JsonObject members) {
        JsonObject body = Json.object("status", 0);
        members.entrySet().forEach(entry -> body.add(entry.getKey(), entry.getValue()));
        return body;
    }

    private static JsonObject results(Iterable<? extends JsonElement> items) {
        JsonArray results = new JsonArray();
        items.forEach(item -> results.add(item.deepCopy()));
        return Json.object("status", 0, "total", results.size(), "results", results);
    }

    private void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pattern), handler));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange);
        Reply reply;
        try {
            Route route = null;
            for (Route each : routes) {
                call.matcher = each.pattern.matcher(call.path);
                if (each.method.equals(call.method) && call.matcher.matches()) {
                    route = each;
                    break;
                }
            }
            if (route == null) {
                throw new ServerState.ApiException(404, null, "No such call: " + call.method + " /" + call.path);
            }
            identify(call);
            reply = route.handler.handle(call);
        } catch (ServerState.ApiException e) {
            JsonObject body = Json.object("status", e.status, "message", e.getMessage());
            if (e.code != null) {
                body.add("errors", Json.object(String.valueOf(e.code), e.getMessage()));
            }
            if (e.extra != null) {
                e.extra.entrySet().forEach(entry -> body.add(entry.getKey(), entry.getValue()));
            }
            reply = Reply.json(body);
            reply.status = e.status;
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.json(Json.object("status", 400, "message", "Cannot read the request: " + e));
            reply.status = 400;
        }
        send(exchange, call, reply);
    }

    /** The session (cookie, or the logout's sessionId), the device (headers, else the session's) and the user. */
    private void identify(Call call) {
        String cookie = exchangeHeader(call, "Cookie");
        Matcher session = Pattern.compile("(?:^|;\\s*)JSESSIONID=([^;]*)").matcher(cookie == null ? "" : cookie);
        call.session = state.session(session.find() ? session.group(1) : call.query("sessionId"));
        String deviceUuid = exchangeHeader(call, "Relution-Device-Uuid");
        if (deviceUuid != null) {
            call.device = state.device(deviceUuid);
            String key = exchangeHeader(call, "Relution-Device-Key");
            if (call.device != null && key != null && !key.equals(call.device.key)) {
                throw new ServerState.ApiException(401, null, "Wrong device key");
            }
            if (call.device != null && (call.session == null || !deviceUuid.equals(call.session.device))) {
                call.session = state.sessionOf(call.device);
            }
        } else if (call.session != null) {
            call.device = state.device(call.session.device);
        }
        call.user = call.session != null ? state.user(call.session.user) : null;
    }

    private static String exchangeHeader(Call call, String name) {
        return call.exchange.getRequestHeaders().getFirst(name);
    }

    private void send(HttpExchange exchange, Call call, Reply reply) throws IOException {
        reply.headers.put("X-Relution-Version", state.settings.serverVersion);
        if (call.session != null) {
            reply.headers.put("Set-Cookie", "JSESSIONID=" + call.session.id + "; Path=/; HttpOnly");
        }
        if (call.user != null) {
            reply.headers.put("X-Gofer-User", Json.str(call.user, "username"));
        }
        reply.headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
        if (reply.stream != null) {
            System.out.println("[server] " + call.method + " /" + call.path + " -> streaming");
            exchange.sendResponseHeaders(reply.status, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                reply.stream.write(out);
            } catch (IOException | InterruptedException e) {
                System.out.println("[server] " + call.method + " /" + call.path + " ended: " + e);
            }
            return;
        }
        exchange.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.bytes);
        }
        System.out.println("[server] " + call.method + " /" + call.path + " -> " + reply.status);
    }

    private interface Handler {
        Reply handle(Call call) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    /** One request: its method, path (no leading or trailing slash), query, body and who sent it. */
    private static final class Call {
        final HttpExchange exchange;
        final String method;
        final String path;
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final byte[] body;
        Matcher matcher;
        ServerState.Session session;
        ServerState.Device device;
        JsonObject user;
        private JsonElement json;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.computeIfAbsent(decode(parts[0]), k -> new ArrayList<>()).add(parts.length > 1 ? decode(parts[1]) : "");
            }
            this.body = exchange.getRequestBody().readAllBytes();
        }

        String group(int index) {
            return index <= matcher.groupCount() ? matcher.group(index) : null;
        }

        String query(String name) {
            List<String> values = queries(name);
            return values.isEmpty() ? null : values.get(0);
        }

        List<String> queries(String name) {
            return query.getOrDefault(name, Collections.emptyList());
        }

        /** The JSON body (a JSON object when the body is empty). */
        JsonObject json() {
            return jsonElement().getAsJsonObject();
        }

        JsonElement jsonElement() {
            if (json == null) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                json = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            }
            return json;
        }

        private static String decode(String text) {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        }
    }

    private interface Stream {
        void write(OutputStream out) throws IOException, InterruptedException;
    }

    private static final class Reply {
        int status = 200;
        byte[] bytes;
        Stream stream;
        final Map<String, String> headers = new LinkedHashMap<>();

        /** A server-sent event stream, written until the client leaves. */
        static Reply stream(Stream stream) {
            Reply reply = new Reply();
            reply.stream = stream;
            reply.headers.put("Content-Type", "text/event-stream; charset=UTF-8");
            reply.headers.put("Cache-Control", "no-cache");
            return reply;
        }

        static Reply json(JsonObject body) {
            Reply reply = new Reply();
            reply.bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            reply.headers.put("Content-Type", "application/json; charset=UTF-8");
            return reply;
        }

        static Reply file(ServerState.StoredFile file) {
            Reply reply = new Reply();
            reply.bytes = file.bytes;
            reply.headers.put("Content-Type", file.contentType);
            reply.headers.put("Content-Disposition", "attachment; filename=\"" + Json.str(file.info, "name") + "\"");
            return reply;
        }
    }
}
