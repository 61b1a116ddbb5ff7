package alert;

/**
 * Decides which other apps may read what this app shares with its companion apps.
 */
public interface PackageAuthorizer {

    boolean isUnauthorized(String packageName);
}
