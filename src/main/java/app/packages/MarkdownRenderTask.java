package app.packages;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import app.text.TextConverter;

/**
 * Renders a long text in the background, in parts of a number of lines each, and hands each
 * rendered part in order to the callback on the main thread.
 */
public class MarkdownRenderTask {

    public interface Callback {
        void onRendered(Object part);
    }

    private final Executor executor;
    private final TextConverter converter;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MarkdownRenderTask(Executor executor, TextConverter converter) {
        this.executor = executor;
        this.converter = converter;
    }

    public void render(String text, int linesPerPart, Callback callback) {
        executor.execute(() -> {
            String[] lines = (text != null ? text : "").split("\n", -1);
            for (int start = 0; start < lines.length; start += linesPerPart) {
                int end = Math.min(lines.length, start + linesPerPart);
                CharSequence part = converter.convert(String.join("\n", java.util.Arrays.copyOfRange(lines, start, end)));
                mainHandler.post(() -> callback.onRendered(part));
            }
        });
    }
}
