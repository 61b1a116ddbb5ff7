package settings;

import com.misalia.relution.model.entities.StoreData;
import com.misalia.relution.model.entities.app.AppModel;

import java.util.Objects;

/**
 * Which parts the loaded store has: private apps (the organisation's own apps and web clips) and
 * public apps (from a public store).
 */
public class StoreSettings {

    private boolean privateStore;
    private boolean publicStore;

    public void update(StoreData data) {
        privateStore = false;
        publicStore = false;
        for (AppModel app : data.getApps()) {
            if (Objects.equals(app.getType(), "PUBLIC")) {
                publicStore = true;
            } else {
                privateStore = true;
            }
        }
    }

    public void setStoreData(StoreData data) {
        update(data);
    }

    public boolean hasPrivateStore() {
        return privateStore;
    }

    public boolean hasPublicStore() {
        return publicStore;
    }
}
