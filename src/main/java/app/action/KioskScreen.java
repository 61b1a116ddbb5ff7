/*
 * Contract for a kiosk screen that also receives kiosk task events as a KioskListener: queries
 * about its current kiosk status, controls to start, stop, show or dismiss it, access to its
 * configuration and asset, and per-view flag and mode lookups.
 */
package app.action;

import android.view.View;

import com.misalia.relution.model.entities.app.Asset;
import com.misalia.relution.model.policies.KioskConfigurationService;

import app.device.KioskTask.KioskListener;

public interface KioskScreen extends KioskListener {

    boolean isEnabled();

    boolean isActive();

    boolean isRunning();

    boolean isLocked();

    boolean isReady();

    boolean isVisible();

    boolean canHandle(AppId id);

    String getKioskPackage();

    String getLauncherPackage();

    void stop();

    void reset();

    void start();

    void showKiosk();

    void dismiss();

    void refresh();

    boolean isKioskEnabled();

    KioskConfigurationService getKioskConfiguration();

    Asset getAsset();

    boolean isPresent();

    int getViewFlags(View view);

    int getViewMode(View view);
}
