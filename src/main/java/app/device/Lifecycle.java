package app.device;

public interface Lifecycle {
    void start();
    void stop();

    /** Starts again from the beginning. */
    default void reset() {
        stop();
        start();
    }
}
