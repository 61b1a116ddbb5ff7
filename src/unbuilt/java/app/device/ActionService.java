package app.device;

import android.os.Bundle;

import com.misalia.relution.model.entities.mdm.ActionModel;

import j3.d_2;

import java.util.Collection;

public interface ActionService {
    ActionModel findAction(String actionType, String actionId);

    Object execute(d_2 req);

    Object runAction(d_2 req);

    void storeAll(Collection entries);

    void reset();

    void onResult(Bundle result);
}
