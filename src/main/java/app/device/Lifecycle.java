package app.device;

public interface Lifecycle {
    void start();
    void stop();
}
