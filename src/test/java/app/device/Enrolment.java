package app.device;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.injection.AppComponentContract;

import auth.AuthenticationRequest;

import com.google.gson.JsonObject;
import com.misalia.relution.Relution;

import stubs.server.ManagementServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** For the job tests: a device enrolled with the stand-in server by the app's own enrolment. */
public final class Enrolment {

    private Enrolment() {
    }

    /** Starts the stand-in, signs in as alice and enrols this device with the code "ENROLL1". */
    public static ManagementServer enrol() throws IOException {
        return enrol(ManagementServer.startOnFreePort());
    }

    /** Signs in as alice with the stand-in and enrols this device with the code "ENROLL1". */
    public static ManagementServer enrol(ManagementServer server) {
        AppComponentContract graph = Relution.getComponent();
        graph.requestFactory().setBaseUrl(server.getUrl());
        graph.authService().login(new AuthenticationRequest(server.getUrl(), "alice", "alice-secret", false));
        // as the wizard does, enrol once the sign-in has ended, storing its session released
        // (active): the enrolment starts a new session, which an unfinished sign-in's requests
        // would then go out without
        await(() -> graph.getSessionHolder().getSession().isActive());
        graph.deviceManager().enrollByPasscode("ENROLL1", null);
        await(() -> graph.getSessionHolder().getCredentials().isEnrolled());
        return server;
    }

    /** The device's action of the uuid, as the stand-in holds it. */
    public static JsonObject action(ManagementServer server, String uuid) {
        for (com.google.gson.JsonElement device : server.getState().snapshot().getAsJsonArray("devices")) {
            for (com.google.gson.JsonElement action : device.getAsJsonObject().getAsJsonArray("actions")) {
                if (uuid.equals(action.getAsJsonObject().get("uuid").getAsString())) {
                    return action.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000L;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
