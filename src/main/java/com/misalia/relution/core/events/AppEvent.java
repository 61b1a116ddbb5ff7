package com.misalia.relution.core.events;

import com.misalia.net.Progress;
import com.misalia.relution.model.entities.app.AppVersionModel;

/**
 * A change of an app version's install state, posted on the event bus. The type is also readable
 * as state and status.
 */
public class AppEvent {

    public static final int IDLE = 0;
    public static final int DOWNLOADING = 1;
    public static final int INSTALLED = 2;
    public static final int INSTALLING = 3;
    public static final int UNINSTALLING = 4;
    public static final int FAILED = 5;

    public final int type;
    public final int state;
    public final int status;
    public final AppVersionModel version;
    /**
     * The app that changed: a store version, or a public app.
     */
    public final Object app;
    /**
     * Null while the download has not reported any progress.
     */
    public final Progress progress;

    public AppEvent(final int type, final AppVersionModel version, final Progress progress) {
        this.type = type;
        this.state = type;
        this.status = type;
        this.version = version;
        this.app = version;
        this.progress = progress;
    }

    public AppEvent(final int type, final Object app) {
        this.type = type;
        this.state = type;
        this.status = type;
        this.version = null;
        this.app = app;
        this.progress = null;
    }
}
