/*
 * Checks which apps KioskManager lets run once a kiosk policy is applied: listed apps are allowed,
 * others are refused, and an entry written as "#" plus a package name allows that package but not
 * the literal "#"-prefixed id.
 */
package app.action;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.misalia.relution.Relution;
import com.misalia.relution.ui.activities.KioskDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.device.DeviceComplianceService;
import app.device.Enrolment;
import app.device.KioskTask;

@RunWith(RobolectricTestRunner.class)
public class KioskManagerTest {

    @Test
    public void onlyTheKioskAppsMayRunAndHashEntriesNameTheirApp() throws Exception {
        KioskDevice.setUp();
        KioskDevice.applyKioskPolicy("{\"enableKioskMode\":true,\"enabledApps\":[\"#org.example.notes\",\"#\",\"org.example.clock\"]}");
        DeviceComplianceService compliance = Relution.getComponent().getComplianceService();
        // Runs the main looper until the compliance service holds a kiosk configuration, before
        // the manager is built.
        Enrolment.await(() -> compliance.getKioskConfiguration2() != null);
        // Only canHandle is exercised, so the other collaborators are passed as null.
        KioskManager kiosk = new KioskManager(RuntimeEnvironment.getApplication(), null,
                new KioskTask(RuntimeEnvironment.getApplication(), compliance, null, null), compliance, null, null, null);

        assertTrue(kiosk.canHandle(new AppId("org.example.notes")));
        assertTrue(kiosk.canHandle(new AppId("org.example.clock")));
        assertFalse(kiosk.canHandle(new AppId("org.example.games")));
        assertFalse(kiosk.canHandle(new AppId("#org.example.notes")));
    }
}
