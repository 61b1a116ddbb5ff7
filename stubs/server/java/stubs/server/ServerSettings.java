package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * What the stand-in server is started with, read from a small JSON file (stubs/server/settings.json):
 * its port, the version it reports, the organization, users, enrolment codes, auto-enrolment
 * companies, languages, settings sections and legal terms. Every key is optional.
 */
public class ServerSettings {
    /** The settings file beside the server's sources, relative to the project directory. */
    public static final String DEFAULT_FILE = "stubs/server/settings.json";

    static final long DAY = 24L * 60 * 60 * 1000;

    final int port;
    final String serverVersion;
    final JsonObject organization = new JsonObject();
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final List<JsonObject> enrollmentCodes = new ArrayList<>();
    final Map<String, JsonObject> companies = new LinkedHashMap<>();
    final JsonArray languages;
    final JsonObject sections;
    final JsonArray terms;

    private ServerSettings(JsonObject json) {
        port = json.has("port") ? json.get("port").getAsInt() : 8089;
        serverVersion = json.has("serverVersion") ? json.get("serverVersion").getAsString() : "5.12";
        JsonObject org = json.has("organization") ? json.getAsJsonObject("organization") : new JsonObject();
        String orgName = org.has("name") ? org.get("name").getAsString() : "Example Organization";
        organization.addProperty("uuid", org.has("uuid") ? org.get("uuid").getAsString() : uuidOf("organization:" + orgName));
        organization.addProperty("name", orgName);
        for (JsonElement element : array(json, "users")) {
            JsonObject user = element.getAsJsonObject().deepCopy();
            String name = user.get("username").getAsString();
            if (!user.has("uuid")) {
                user.addProperty("uuid", uuidOf("user:" + name));
            }
            users.put(name, user);
        }
        long now = System.currentTimeMillis();
        for (JsonElement element : array(json, "enrollmentCodes")) {
            JsonObject code = element.getAsJsonObject();
            // validDays counts from the start of the server; a negative value gives an expired code.
            long validDays = code.has("validDays") ? code.get("validDays").getAsLong() : 30;
            JsonObject enrollment = Json.object("uuid", uuidOf("enrollment:" + code.get("passcode").getAsString()),
                    "passcode", code.get("passcode").getAsString(),
                    "type", code.has("type") ? code.get("type").getAsString() : "COD",
                    "platform", code.has("platform") ? code.get("platform").getAsString() : "ANDROID",
                    "validTo", now + validDays * DAY);
            enrollment.addProperty("user", userUuid(Json.str(code, "user")));
            Json.copy(code, enrollment, "serialNumber", "singleUse");
            enrollmentCodes.add(enrollment);
        }
        if (json.has("companies")) {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("companies").entrySet()) {
                companies.put(entry.getKey(), entry.getValue().getAsJsonObject());
            }
        }
        languages = array(json, "languages").size() > 0 ? array(json, "languages") : Json.array("en");
        sections = json.has("settings") ? json.getAsJsonObject("settings") : new JsonObject();
        terms = array(json, "terms");
    }

    public static ServerSettings load(Path file) throws IOException {
        return parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    public static ServerSettings parse(String json) {
        return new ServerSettings(JsonParser.parseString(json).getAsJsonObject());
    }

    /** The UUID of the user with this name; null for no name. */
    String userUuid(String username) {
        JsonObject user = username == null ? null : users.get(username);
        return user != null ? user.get("uuid").getAsString() : username;
    }

    /** A stable UUID for a name, so the same settings give the same users and codes on every start. */
    static String uuidOf(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static JsonArray array(JsonObject json, String key) {
        return json.has(key) ? json.getAsJsonArray(key) : new JsonArray();
    }
}
