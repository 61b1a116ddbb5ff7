package history;

/**
 * Brings the device's history of actions up to date with the server.
 */
public interface HistoryService {

    void sync();
}
