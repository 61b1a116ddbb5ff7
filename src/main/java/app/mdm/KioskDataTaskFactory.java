package app.mdm;

import com.misalia.threading.Task3;

/**
 * Creates the task that loads the kiosk entries; compliant tells whether the device currently
 * complies with its policy.
 */
public interface KioskDataTaskFactory {

    Task3 createTask(boolean compliant, Task3.Callback callback);
}
