package app.events;

import com.misalia.net.Progress;
import com.misalia.relution.core.events.AppEvent;
import com.misalia.relution.model.entities.app.AppVersionModel;

/**
 * The app event that the install path posts and that each version keeps as its last event.
 */
public class AppStatusEvent extends AppEvent {

    public AppStatusEvent(final int type, final AppVersionModel version, final Progress progress) {
        super(type, version, progress);
    }
}
