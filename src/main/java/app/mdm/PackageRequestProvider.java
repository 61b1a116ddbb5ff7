package app.mdm;

import com.misalia.threading.Task3;

/**
 * Builds the tasks that remove apps from the device.
 */
public interface PackageRequestProvider {

    /** A task that uninstalls the package; its success payload is the package name. */
    Task3 createRequest(String packageName, Task3.Callback callback);

    /** The uninstall of a package that the app compliance does not allow. */
    default Task3 createUninstallTask(String packageName, Task3.Callback callback) {
        return createRequest(packageName, callback);
    }
}
