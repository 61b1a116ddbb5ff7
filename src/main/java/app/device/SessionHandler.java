/*
 * Declares session access: activity check, clearing, session, logger, entries, reset.
 */
package app.device;

import java.util.List;

import org.slf4j.Logger;

public interface SessionHandler {
    boolean isActive();

    void clear();

    Object getSession();

    Logger getLogger();

    List getEntries();

    void reset();
}
