package providers;

import settings.StoreSettings;

/**
 * Hands out the one StoreSettings of the app.
 */
public class SettingsProvider {

    private final StoreSettings storeSettings = new StoreSettings();

    public StoreSettings getStoreSettings() {
        return storeSettings;
    }

    public StoreSettings getSettings() {
        return storeSettings;
    }
}
