package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * Everything the stand-in server knows, in memory and built only from what it receives: sessions,
 * enrolments, enrolled devices with their actions, policy, executed policy versions, violations and
 * compliance histories, uploaded files, store apps and categories. The public methods are the admin
 * side (also reachable over HTTP under /admin) that tests call in-process.
 */
public final class ServerState {
    static final List<String> ACTION_STATES = Arrays.asList("NEW", "PENDING", "PUSH_SENT", "DELIVERED_CANCELABLE",
            "DELIVERED", "DELIVERY_CONFIRMED", "EXECUTED", "CANCELLED", "NOT_NOW", "ERROR");
    static final List<String> FINAL_STATES = Arrays.asList("EXECUTED", "CANCELLED", "ERROR");
    /** What the device's action list holds when it names no states (the app's pending states). */
    static final List<String> PENDING_STATES = Arrays.asList("PENDING", "PUSH_SENT");
    /** Device fields that the server owns; a device update does not change them. */
    static final List<String> SERVER_OWNED = Arrays.asList("uuid", "user", "enrollment", "status", "name", "ownership");

    /** The API error codes that the app tells apart (in the body's "errors"), with their HTTP status. */
    static final int UNKNOWN_ACTION = 3001;
    static final int UNKNOWN_PASSCODE = 3023;
    static final int ILLEGAL_STATE = 3027;
    static final int PASSCODE_NOT_USABLE = 3054;
    static final int ENROLLMENT_EXPIRED = 3102;

    private static final SecureRandom RANDOM = new SecureRandom();

    final ServerSettings settings;
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<JsonObject> enrollments = new ArrayList<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final Map<String, String> packageFiles = new HashMap<>();
    private final List<JsonObject> apps = new ArrayList<>();
    private final List<JsonObject> categories = new ArrayList<>();
    private final Map<String, Set<String>> acceptedTerms = new HashMap<>();
    private final Map<String, JsonObject> policyBases = new HashMap<>();

    ServerState(ServerSettings settings) {
        this.settings = settings;
        for (JsonObject code : settings.enrollmentCodes) {
            enrollments.add(code.deepCopy());
        }
    }

    static final class Session {
        final String id = randomHex(16);
        final String user;
        String device;

        Session(String user, String device) {
            this.user = user;
            this.device = device;
        }
    }

    static final class Device {
        final JsonObject json;
        final String key = randomHex(32);
        final String keyIdentifier = UUID.randomUUID().toString();
        String session;
        final List<JsonObject> actions = new ArrayList<>();
        JsonObject policy;
        JsonArray executedPolicyVersions = new JsonArray();
        final Map<String, JsonObject> violations = new LinkedHashMap<>();
        final List<JsonObject> complianceHistories = new ArrayList<>();

        Device(JsonObject json) {
            this.json = json;
        }

        String uuid() {
            return json.get("uuid").getAsString();
        }
    }

    static final class StoredFile {
        final JsonObject info;
        final String contentType;
        final byte[] bytes;

        StoredFile(JsonObject info, String contentType, byte[] bytes) {
            this.info = info;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** An error answered to the app: HTTP status, optional API error code, message, extra body members. */
    static final class ApiException extends RuntimeException {
        final int status;
        final Integer code;
        final JsonObject extra;

        ApiException(int status, Integer code, String message) {
            this(status, code, message, null);
        }

        ApiException(int status, Integer code, String message, JsonObject extra) {
            super(message);
            this.status = status;
            this.code = code;
            this.extra = extra;
        }
    }

    // ---- sessions and users ----

    synchronized Session session(String id) {
        return id == null ? null : sessions.get(id);
    }

    synchronized Session newSession(String user, Device device) {
        Session session = new Session(user, device == null ? null : device.uuid());
        sessions.put(session.id, session);
        if (device != null) {
            device.session = session.id;
        }
        return session;
    }

    /** The session a device's requests run in when they bring no cookie; made on first use. */
    synchronized Session sessionOf(Device device) {
        Session session = session(device.session);
        return session != null ? session : newSession(userName(Json.str(device.json, "user")), device);
    }

    synchronized void endSession(String id) {
        sessions.remove(id);
    }

    synchronized Device device(String uuid) {
        return uuid == null ? null : devices.get(uuid);
    }

    JsonObject user(String username) {
        return username == null ? null : settings.users.get(username);
    }

    private String userName(String uuid) {
        for (JsonObject user : settings.users.values()) {
            if (user.get("uuid").getAsString().equals(uuid)) {
                return user.get("username").getAsString();
            }
        }
        return null;
    }

    /** The current authorization: who the caller is (no user for an anonymous caller) and where. */
    JsonObject authorization(JsonObject user) {
        JsonObject authorization = Json.object("organization", settings.organization.deepCopy());
        if (user != null) {
            JsonObject shown = Json.object("uuid", Json.str(user, "uuid"), "name", Json.str(user, "username"));
            Json.copy(user, shown, "givenName", "surname", "email");
            authorization.add("user", shown);
            authorization.add("roles", user.has("roles") ? user.get("roles").deepCopy() : Json.array("USER"));
        } else {
            authorization.add("roles", new JsonArray());
        }
        return authorization;
    }

    /**
     * Checks the user name and password, records the legal terms the login accepts, and answers 451
     * with the terms still open. A login from a device that is not enrolled gets the user's open
     * enrolment (one matching the device's serial number first), made for it when there is none.
     */
    synchronized JsonObject login(JsonObject body, Device caller) {
        String username = Json.str(body, "username");
        JsonObject user = user(username);
        if (user == null || !Objects.equals(Json.str(user, "password"), Json.str(body, "password"))) {
            throw new ApiException(401, null, "Wrong user name or password");
        }
        Set<String> accepted = acceptedTerms.computeIfAbsent(username, k -> new HashSet<>());
        if (body.has("acceptedTerms") && body.get("acceptedTerms").isJsonArray()) {
            for (JsonElement term : body.getAsJsonArray("acceptedTerms")) {
                if ("ACCEPT".equals(Json.str(term.getAsJsonObject(), "action"))) {
                    accepted.add(termKey(term.getAsJsonObject()));
                }
            }
        }
        JsonArray open = new JsonArray();
        for (JsonElement term : settings.terms) {
            if (!accepted.contains(termKey(term.getAsJsonObject()))) {
                open.add(term.deepCopy());
            }
        }
        if (open.size() > 0) {
            throw new ApiException(451, null, "Legal terms must be accepted", Json.object("total", open.size(), "results", open));
        }
        JsonObject result = authorization(user);
        if (caller == null) {
            String serial = Json.str(Json.obj(body, "deviceDetails"), "serialNumber");
            result.add("enrollment", openEnrollment(user, serial));
        }
        return result;
    }

    private static String termKey(JsonObject term) {
        return Json.str(term, "type") + ":" + Json.str(term, "version");
    }

    private JsonObject openEnrollment(JsonObject user, String serial) {
        JsonObject any = null;
        for (JsonObject enrollment : openEnrollments(user, "ANDROID")) {
            String wanted = Json.str(enrollment, "serialNumber");
            if (wanted != null && wanted.equals(serial)) {
                return enrollment;
            } else if (wanted == null && any == null) {
                any = enrollment;
            }
        }
        if (any == null) {
            long now = System.currentTimeMillis();
            any = Json.object("uuid", UUID.randomUUID().toString(), "passcode", randomHex(4).toUpperCase(),
                    "type", user.has("enrollmentType") ? Json.str(user, "enrollmentType") : "BYOD",
                    "platform", "ANDROID", "validTo", now + ServerSettings.DAY,
                    "user", Json.str(user, "uuid"), "singleUse", true);
            enrollments.add(any);
        }
        return any.deepCopy();
    }

    /** The enrolments of the user on the platform that can still be used. */
    synchronized List<JsonObject> openEnrollments(JsonObject user, String platform) {
        List<JsonObject> open = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JsonObject enrollment : enrollments) {
            if (user != null && Json.str(user, "uuid").equals(Json.str(enrollment, "user"))
                    && (platform == null || platform.equals(Json.str(enrollment, "platform")))
                    && enrollment.get("validTo").getAsLong() >= now && !enrollment.has("usedBy")) {
                open.add(enrollment.deepCopy());
            }
        }
        return open;
    }

    synchronized JsonObject enrollmentByPasscode(String passcode) {
        for (JsonObject enrollment : enrollments) {
            if (enrollment.get("passcode").getAsString().equals(passcode)) {
                return enrollment;
            }
        }
        throw new ApiException(404, UNKNOWN_PASSCODE, "No enrollment with this passcode");
    }

    // ---- enrolment and devices ----

    /** Enrols a device by passcode: the code must exist, be valid, be for Android and not used up. */
    synchronized Device enrollByPasscode(String passcode, JsonObject model) {
        JsonObject enrollment = enrollmentByPasscode(passcode);
        if (enrollment.get("validTo").getAsLong() < System.currentTimeMillis()) {
            throw new ApiException(404, ENROLLMENT_EXPIRED, "The enrollment has expired");
        }
        if (!"ANDROID".equals(Json.str(enrollment, "platform")) || enrollment.has("usedBy")) {
            throw new ApiException(400, PASSCODE_NOT_USABLE, "The passcode cannot be used for this device");
        }
        Device device = enroll(enrollment, model);
        if (enrollment.has("singleUse") && enrollment.get("singleUse").getAsBoolean()) {
            enrollment.addProperty("usedBy", device.uuid());
        }
        return device;
    }

    /** Enrols a device for a company named in the settings (its user and enrolment type). */
    synchronized Device autoEnroll(String company, JsonObject model) {
        JsonObject settings = this.settings.companies.get(company);
        if (settings == null) {
            throw new ApiException(404, UNKNOWN_PASSCODE, "No auto enrollment for this company");
        }
        JsonObject enrollment = Json.object("uuid", ServerSettings.uuidOf("company:" + company), "passcode", company,
                "type", settings.has("type") ? Json.str(settings, "type") : "COD", "platform", "ANDROID",
                "user", this.settings.userUuid(Json.str(settings, "user")));
        return enroll(enrollment, model);
    }

    private Device enroll(JsonObject enrollment, JsonObject model) {
        JsonObject json = model.deepCopy();
        SERVER_OWNED.forEach(json::remove);
        String type = Json.str(enrollment, "type");
        json.addProperty("uuid", UUID.randomUUID().toString());
        json.addProperty("user", Json.str(enrollment, "user"));
        json.addProperty("enrollment", Json.str(enrollment, "uuid"));
        json.addProperty("status", "ENROLLED");
        json.addProperty("ownership", "BYOD".equals(type) || "COD".equals(type) ? type : "UNKNOWN");
        json.addProperty("creationDate", System.currentTimeMillis());
        if (!json.has("platform")) {
            json.addProperty("platform", "ANDROID");
        }
        json.addProperty("name", deviceName(json));
        Device device = new Device(json);
        devices.put(device.uuid(), device);
        newSession(userName(Json.str(enrollment, "user")), device);
        return device;
    }

    /** The name the device reports in its details, else manufacturer and model. */
    private static String deviceName(JsonObject json) {
        String reported = Json.str(Json.obj(json, "details"), "deviceName");
        if (reported != null) {
            return reported;
        }
        String name = ((Json.str(json, "manufacturer") == null ? "" : Json.str(json, "manufacturer")) + " "
                + (Json.str(json, "model") == null ? "" : Json.str(json, "model"))).trim();
        return name.isEmpty() ? "Android device" : name;
    }

    /** Stores what the device reports about itself; the server's own fields stay. */
    synchronized JsonObject updateDevice(Device device, JsonObject model) {
        for (Map.Entry<String, JsonElement> entry : model.entrySet()) {
            if (!SERVER_OWNED.contains(entry.getKey())) {
                device.json.add(entry.getKey(), entry.getValue().deepCopy());
            }
        }
        device.json.addProperty("name", deviceName(device.json));
        device.json.addProperty("modificationDate", System.currentTimeMillis());
        return device.json.deepCopy();
    }

    synchronized JsonObject deviceJson(Device device) {
        return device.json.deepCopy();
    }

    synchronized void withdraw(Device device) {
        device.json.addProperty("status", "WITHDRAWN");
        device.json.addProperty("modificationDate", System.currentTimeMillis());
    }

    // ---- actions ----

    /**
     * Queues an action for a device (the latest enrolled one that is not withdrawn when deviceUuid is
     * null). Body: type, details, comment; the details get the type and, for a "file" naming an
     * uploaded file by uuid, its link, name and size.
     */
    public synchronized JsonObject queueAction(String deviceUuid, JsonObject body) {
        Device device = target(deviceUuid);
        String type = Json.str(body, "type");
        if (type == null) {
            throw new ApiException(400, null, "An action needs a type");
        }
        JsonObject details = body.has("details") ? body.getAsJsonObject("details").deepCopy() : new JsonObject();
        if (!details.has("type")) {
            details.addProperty("type", type);
        }
        StoredFile file = files.get(Json.str(Json.obj(details, "file"), "uuid"));
        if (file != null) {
            for (Map.Entry<String, JsonElement> entry : file.info.entrySet()) {
                if (!details.getAsJsonObject("file").has(entry.getKey())) {
                    details.getAsJsonObject("file").add(entry.getKey(), entry.getValue().deepCopy());
                }
            }
        }
        long now = System.currentTimeMillis();
        JsonObject action = Json.object("uuid", UUID.randomUUID().toString(), "type", type, "state", "PENDING",
                "details", details, "comment", Json.str(body, "comment"), "creationDate", now,
                "modificationDate", now, "createdBy", body.has("createdBy") ? Json.str(body, "createdBy") : "admin",
                "device", device.uuid(), "priority", body.has("priority") ? body.get("priority").getAsInt() : 0,
                "retryCount", 0, "hidden", false, "subActionCount", 0, "errorCode", 0);
        device.actions.add(action);
        notifyAll();
        return action.deepCopy();
    }

    /**
     * Writes the device's server-sent events: "actions" on connect when actions are pending and
     * whenever an action is queued; a comment line every 10 s otherwise. Ends when writing fails
     * (the client left) or the thread is interrupted.
     */
    void streamEvents(Device device, OutputStream out) throws IOException, InterruptedException {
        int known;
        boolean pending;
        synchronized (this) {
            known = device.actions.size();
            pending = !actions(device, new ArrayList<>(), null).isEmpty();
        }
        while (true) {
            if (pending) {
                out.write(("event: actions\ndata: " + known + "\n\n").getBytes(StandardCharsets.UTF_8));
            } else {
                out.write(":\n\n".getBytes(StandardCharsets.UTF_8));
            }
            out.flush();
            synchronized (this) {
                if (device.actions.size() == known) {
                    wait(10_000L);
                }
                pending = device.actions.size() > known;
                known = device.actions.size();
            }
        }
    }

    /** The device's actions in the given states or through the filter (the pending ones when neither is given). */
    synchronized List<JsonObject> actions(Device device, List<String> states, JsonObject filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject action : device.actions) {
            if (filter != null && states.isEmpty() ? matches(filter, action)
                    : (states.isEmpty() ? PENDING_STATES : states).contains(Json.str(action, "state"))) {
                found.add(action.deepCopy());
            }
        }
        return found;
    }

    synchronized JsonObject action(Device device, String uuid) {
        for (JsonObject action : device.actions) {
            if (Json.str(action, "uuid").equals(uuid)) {
                return action;
            }
        }
        throw new ApiException(404, UNKNOWN_ACTION, "Unknown action " + uuid);
    }

    /** Records a state the device reports; a finished action keeps its final state. */
    synchronized JsonObject reportAction(Device device, String uuid, JsonObject body) {
        JsonObject action = action(device, uuid);
        String state = Json.str(body, "state");
        String current = Json.str(action, "state");
        if (!ACTION_STATES.contains(state) || (FINAL_STATES.contains(current) && !current.equals(state))) {
            throw new ApiException(409, ILLEGAL_STATE, "Illegal state change from " + current + " to " + state);
        }
        long now = System.currentTimeMillis();
        action.addProperty("state", state);
        action.addProperty("modificationDate", now);
        action.addProperty("modifiedBy", Json.str(device.json, "name"));
        if (state.startsWith("DELIVERED") && !action.has("deliveredDate")) {
            action.addProperty("deliveredDate", now);
        }
        Json.copy(body, action, "comment", "errorCode", "errorMessage");
        return action.deepCopy();
    }

    // ---- policies ----

    /**
     * Assigns a policy to a device (as for actions). Body: name and details (the configurations by
     * key). Each configuration gets a uuid and enabled=true when it has none; the policy gets its
     * base uuid (kept per device and name), next version, version uuid, hash and policy infos.
     */
    public synchronized JsonObject queuePolicy(String deviceUuid, JsonObject body) {
        Device device = target(deviceUuid);
        String name = body.has("name") ? Json.str(body, "name") : "Policy";
        JsonObject details = body.has("details") ? body.getAsJsonObject("details").deepCopy() : new JsonObject();
        for (Map.Entry<String, JsonElement> entry : details.entrySet()) {
            Iterable<JsonElement> configurations = entry.getValue().isJsonArray()
                    ? entry.getValue().getAsJsonArray() : Arrays.asList(entry.getValue());
            for (JsonElement configuration : configurations) {
                if (configuration.isJsonObject() && !configuration.getAsJsonObject().has("uuid")) {
                    configuration.getAsJsonObject().addProperty("uuid", UUID.randomUUID().toString());
                }
                if (configuration.isJsonObject() && !configuration.getAsJsonObject().has("enabled")) {
                    configuration.getAsJsonObject().addProperty("enabled", true);
                }
            }
        }
        JsonObject base = policyBases.computeIfAbsent(device.uuid() + "/" + name,
                k -> Json.object("uuid", UUID.randomUUID().toString(), "version", 0));
        int version = base.get("version").getAsInt() + 1;
        base.addProperty("version", version);
        String versionUuid = UUID.randomUUID().toString();
        String baseUuid = Json.str(base, "uuid");
        device.policy = Json.object("uuid", versionUuid, "policyBaseUuid", baseUuid, "name", name, "version", version,
                "policyVersionHash", sha1(details.toString()),
                "policyInfos", Json.array(Json.object("policyVersionUuid", versionUuid, "version", version,
                        "policyUuid", baseUuid, "name", name)),
                "details", details);
        return device.policy.deepCopy();
    }

    synchronized JsonObject policy(Device device) {
        return device.policy == null ? null : device.policy.deepCopy();
    }

    /** The versions the device reports as executed; an empty list clears them. */
    synchronized JsonArray executedPolicyVersions(Device device, JsonObject body) {
        device.executedPolicyVersions = body.has("policyVersionUuids")
                ? body.getAsJsonArray("policyVersionUuids").deepCopy() : new JsonArray();
        return device.executedPolicyVersions.deepCopy();
    }

    // ---- compliance ----

    /** Stores violations by type and payload; each keeps the uuid it got first. */
    synchronized JsonArray reportViolations(Device device, JsonArray violations) {
        JsonArray stored = new JsonArray();
        for (JsonElement element : violations) {
            JsonObject violation = element.getAsJsonObject().deepCopy();
            String key = Json.str(violation, "type") + "/" + Json.str(violation, "payloadUuid");
            JsonObject previous = device.violations.get(key);
            if (Json.str(violation, "uuid") == null) {
                violation.addProperty("uuid", previous != null ? Json.str(previous, "uuid") : UUID.randomUUID().toString());
            }
            device.violations.put(key, violation);
            stored.add(violation.deepCopy());
        }
        return stored;
    }

    synchronized JsonArray reportHistories(Device device, JsonArray entries) {
        JsonArray stored = new JsonArray();
        for (JsonElement element : entries) {
            JsonObject entry = element.getAsJsonObject().deepCopy();
            if (Json.str(entry, "uuid") == null) {
                entry.addProperty("uuid", UUID.randomUUID().toString());
            }
            device.complianceHistories.add(entry);
            stored.add(entry.deepCopy());
        }
        return stored;
    }

    // ---- files and store ----

    /** Stores a file; with a package name it is also the policy's app file for that package. */
    public synchronized JsonObject addFile(String name, String packageName, String contentType, byte[] bytes) {
        String uuid = UUID.randomUUID().toString();
        JsonObject info = Json.object("uuid", uuid, "name", name, "size", bytes.length,
                "modificationDate", System.currentTimeMillis(), "link", "/api/v1/system/files/" + uuid + "/content");
        files.put(uuid, new StoredFile(info, contentType, bytes));
        if (packageName != null) {
            packageFiles.put(packageName, uuid);
        }
        return info.deepCopy();
    }

    synchronized StoredFile file(String uuid) {
        StoredFile file = uuid == null ? null : files.get(uuid);
        if (file == null) {
            throw new ApiException(404, null, "No such file");
        }
        return file;
    }

    synchronized StoredFile packageFile(String packageName) {
        return file(packageFiles.get(packageName));
    }

    /** The file of an app deploy action (details.fileUuid) or of a file download (details.file.uuid). */
    synchronized StoredFile actionFile(Device device, String actionUuid) {
        JsonObject details = Json.obj(action(device, actionUuid), "details");
        String uuid = Json.str(details, "fileUuid");
        return file(uuid != null ? uuid : Json.str(Json.obj(details, "file"), "uuid"));
    }

    /** Adds a store app or category (kind "apps" or "categories"), with a uuid when it has none. */
    public synchronized JsonObject addStoreItem(String kind, JsonObject item) {
        JsonObject stored = item.deepCopy();
        if (!stored.has("uuid")) {
            stored.addProperty("uuid", UUID.randomUUID().toString());
        }
        ("apps".equals(kind) ? apps : categories).add(stored);
        return stored.deepCopy();
    }

    /** The store apps that the app's filter (JSON: logOp and stringEnum filters) lets through. */
    synchronized List<JsonObject> apps(JsonObject filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject app : apps) {
            if (filter == null || matches(filter, app)) {
                found.add(app.deepCopy());
            }
        }
        return found;
    }

    synchronized List<JsonObject> categories() {
        List<JsonObject> found = new ArrayList<>();
        categories.forEach(category -> found.add(category.deepCopy()));
        return found;
    }

    static boolean matches(JsonObject filter, JsonObject item) {
        String type = Json.str(filter, "type");
        if ("logOp".equals(type)) {
            String operation = Json.str(filter, "operation");
            int matching = 0;
            JsonArray filters = filter.getAsJsonArray("filters");
            for (JsonElement each : filters) {
                matching += matches(each.getAsJsonObject(), item) ? 1 : 0;
            }
            return "OR".equals(operation) ? matching > 0 : "NOT".equals(operation) ? matching == 0 : matching == filters.size();
        } else if ("stringEnum".equals(type)) {
            List<String> found = new ArrayList<>();
            collect(item, Json.str(filter, "fieldName").split("\\."), 0, found);
            for (JsonElement value : filter.getAsJsonArray("values")) {
                if (found.contains(value.getAsString())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /** The plain values at a dotted path; arrays on the way are walked element by element. */
    private static void collect(JsonElement element, String[] path, int index, List<String> found) {
        if (element == null || element.isJsonNull()) {
            return;
        } else if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(each -> collect(each, path, index, found));
        } else if (index == path.length) {
            if (element.isJsonPrimitive()) {
                found.add(element.getAsString());
            }
        } else if (element.isJsonObject()) {
            collect(element.getAsJsonObject().get(path[index]), path, index + 1, found);
        }
    }

    // ---- admin ----

    /** The device that an admin call names, or the latest enrolled one that is not withdrawn. */
    private Device target(String deviceUuid) {
        Device found = null;
        for (Device device : devices.values()) {
            if (deviceUuid != null ? device.uuid().equals(deviceUuid) : !"WITHDRAWN".equals(Json.str(device.json, "status"))) {
                found = device;
            }
        }
        if (found == null) {
            throw new ApiException(404, null, deviceUuid == null ? "No device is enrolled" : "No device " + deviceUuid);
        }
        return found;
    }

    /** All state: devices with what they reported, enrolments, files, store items, session count. */
    public synchronized JsonObject snapshot() {
        JsonArray devices = new JsonArray();
        for (Device device : this.devices.values()) {
            JsonObject json = device.json.deepCopy();
            json.addProperty("deviceKeyIdentifier", device.keyIdentifier);
            json.add("actions", Json.arrayOf(device.actions));
            json.add("policy", device.policy == null ? null : device.policy.deepCopy());
            json.add("executedPolicyVersions", device.executedPolicyVersions.deepCopy());
            json.add("violations", Json.arrayOf(device.violations.values()));
            json.add("complianceHistories", Json.arrayOf(device.complianceHistories));
            devices.add(json);
        }
        JsonArray files = new JsonArray();
        this.files.values().forEach(file -> files.add(file.info.deepCopy()));
        return Json.object("devices", devices, "enrollments", Json.arrayOf(enrollments), "files", files,
                "apps", Json.arrayOf(apps), "categories", Json.arrayOf(categories), "sessions", sessions.size());
    }

    static String randomHex(int bytes) {
        byte[] random = new byte[bytes];
        RANDOM.nextBytes(random);
        return hex(random);
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String sha1(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the public app store and the users' requests for its apps ----
    private final List<JsonObject> publicApps = new ArrayList<>();
    private final List<JsonObject> appRequests = new ArrayList<>();

    /** Adds an app of the public store ({id, name, countryCode, description, ...}). */
    public synchronized JsonObject addPublicApp(JsonObject app) {
        publicApps.add(app.deepCopy());
        return app;
    }

    /** The public apps whose id or name holds the query, ignoring case. */
    synchronized List<JsonObject> searchPublicApps(String query) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject app : publicApps) {
            if ((Json.str(app, "id") + " " + Json.str(app, "name")).toLowerCase().contains(String.valueOf(query).toLowerCase())) {
                found.add(app.deepCopy());
            }
        }
        return found;
    }

    synchronized JsonObject publicApp(String id) {
        for (JsonObject app : publicApps) {
            if (id.equals(Json.str(app, "id"))) {
                return app.deepCopy();
            }
        }
        throw new ApiException(404, null, "No public app " + id);
    }

    /** Keeps a user's request ({appstoreType, id, country, comment}) with the user's name. */
    synchronized JsonObject requestApp(JsonObject user, JsonObject request) {
        JsonObject stored = request.deepCopy();
        stored.addProperty("user", user == null ? null : Json.str(user, "username"));
        appRequests.add(stored);
        return stored.deepCopy();
    }

    /** The requests for public apps, oldest first. */
    public synchronized List<JsonObject> appRequests() {
        List<JsonObject> found = new ArrayList<>();
        appRequests.forEach(request -> found.add(request.deepCopy()));
        return found;
    }

    /** The serial numbers the device catalog was asked for; the stand-in's catalog lists no device. */
    public final List<String> catalogLookups = new ArrayList<>();

    synchronized List<JsonObject> catalogProfiles(String serialNumber) {
        catalogLookups.add(serialNumber);
        return new ArrayList<>();
    }

    // ---- invitations: a new user registers from an invitation link ----
    private final Map<String, JsonObject> invitations = new LinkedHashMap<>();

    /** Invites a new user: the token of the link carries its uuid, a one-time password and this server's address. */
    public synchronized JsonObject invite(String email, String host) {
        String uuid = UUID.randomUUID().toString();
        JsonObject token = Json.object("userUuid", uuid, "organizationName", Json.str(settings.organization, "name"),
                "password", randomHex(8), "host", host, "email", email);
        invitations.put(uuid, token);
        return token.deepCopy();
    }

    synchronized JsonObject invitation(String uuid) {
        JsonObject token = invitations.get(uuid);
        if (token == null) {
            throw new ApiException(404, null, "No such invitation");
        }
        return Json.object("uuid", uuid, "email", Json.str(token, "email"));
    }

    /** Makes the invited user, who then signs in; 422 without the link's password, a user name or a new password. */
    synchronized JsonObject register(String uuid, JsonObject body) {
        JsonObject answer = invitation(uuid);
        String username = Json.str(body, "username");
        String password = Json.str(body, "newPassword");
        if (!Objects.equals(Json.str(invitations.get(uuid), "password"), Json.str(body, "oldPassword")) || username == null
                || username.isEmpty() || password == null || password.isEmpty() || settings.users.containsKey(username)) {
            throw new ApiException(422, null, "The registration was refused");
        }
        JsonObject user = Json.object("uuid", uuid, "username", username, "password", password,
                "email", Json.str(answer, "email"), "roles", Json.array("USER"));
        Json.copy(body, user, "givenName", "surname");
        settings.users.put(username, user);
        invitations.remove(uuid);
        return answer;
    }

    /** True when this user name and password sign in. */
    public synchronized boolean canSignIn(String username, String password) {
        JsonObject user = user(username);
        return user != null && Objects.equals(Json.str(user, "password"), password);
    }
}
