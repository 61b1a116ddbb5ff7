/*
 * Assigns the three dependencies that KioskActivity2.onResume relies on. kioskSettings and
 * eventBus are used there without checks, while a missing kioskManager only keeps the screen flag
 * off.
 */
package app.kiosk2;

import app.action.KioskScreen;
import app.device.BatteryMonitor;

import org.greenrobot.eventbus.EventBus;

import dagger.MembersInjector;

public abstract class KioskActivityInjector implements MembersInjector {

    public static void setKioskSettings(KioskActivity2 instance, KioskScreen kioskSettings) {
        instance.kioskSettings = kioskSettings;
    }

    public static void setKioskManager(KioskActivity2 instance, BatteryMonitor kioskManager) {
        instance.kioskManager = kioskManager;
    }

    public static void setEventBus(KioskActivity2 instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }
}
