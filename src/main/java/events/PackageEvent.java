package events;

/**
 * A package was added to, replaced on or removed from the device.
 */
public class PackageEvent {

    public final String packageName;

    public PackageEvent(final String packageName) {
        this.packageName = packageName;
    }
}
