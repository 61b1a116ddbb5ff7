package app.events;

/**
 * Posted when the apps a policy names were checked again: the required apps (type 0) or the
 * listed apps, after their restrictions were applied (type 2).
 */
public class PolicyUpdateEvent {

    public static final int REQUIRED_APPS = 0;
    public static final int LISTED_APPS = 2;

    public final int type;

    public PolicyUpdateEvent(int type) {
        this.type = type;
    }
}
