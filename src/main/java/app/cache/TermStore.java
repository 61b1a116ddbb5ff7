package app.cache;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.logging.Logger2;

/**
 * Keeps server answers as JSON files so that they can be read back when the device is offline.
 * Loading reads and parses in the background and hands the result (null when nothing is stored)
 * to the listener on the main thread.
 */
public class TermStore {

    /**
     * Told about a loaded file; parse runs in the background, onLoaded on the main thread.
     */
    public interface Listener {
        void onLoaded(Object result);

        Object parse(Object result);
    }

    /**
     * The same as {@link Listener}, for callers that post-process the result.
     */
    public interface Callback {
        void onLoaded(Object result);

        Object process(Object result);
    }

    private final File directory;
    private final Gson gson;
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TermStore(File directory, Gson gson) {
        this.directory = directory;
        this.gson = gson;
    }

    private File fileFor(String name) {
        return new File(directory, name);
    }

    private Object read(String name, Class<?> type) {
        File file = fileFor(name);
        if (!file.exists()) {
            return null;
        }
        try {
            return gson.fromJson(FileUtils.readFileToString(file, StandardCharsets.UTF_8), type);
        } catch (IOException | RuntimeException e) {
            Logger2.warn("Cannot read cached %s: %s", name, e);
            return null;
        }
    }

    public void load(String name, Class<?> type, Listener listener) {
        executor.execute(() -> {
            Object result = listener.parse(read(name, type));
            mainHandler.post(() -> listener.onLoaded(result));
        });
    }

    public void load(String name, Class<?> type, Callback callback) {
        executor.execute(() -> {
            Object result = callback.process(read(name, type));
            mainHandler.post(() -> callback.onLoaded(result));
        });
    }

    public synchronized void save(String name, Object value) {
        try {
            FileUtils.writeStringToFile(fileFor(name), gson.toJson(value), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger2.warn("Cannot cache %s: %s", name, e);
        }
    }

    public void put(String name, Object value) {
        save(name, value);
    }

    public synchronized void remove(String name) {
        FileUtils.deleteQuietly(fileFor(name));
    }

    /**
     * Told about a loaded term: convert runs in the background, onTermLoaded on the main thread.
     */
    public interface TermListener {
        void onTermLoaded(Object term);

        Object convert(Object term);
    }

    /** Loads the stored value of the name for the listener (LegalTermFragment). */
    public void subscribe(String name, Class<?> type, TermListener listener) {
        executor.execute(() -> {
            Object result = listener.convert(read(name, type));
            mainHandler.post(() -> listener.onTermLoaded(result));
        });
    }
}
