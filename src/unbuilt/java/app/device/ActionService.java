package app.device;

import android.os.Bundle;

import com.misalia.relution.model.entities.mdm.ActionModel;

import kotlin.coroutines.Continuation;

import java.util.Collection;

public interface ActionService {
    ActionModel findAction(String actionType, String actionId);

    Object execute(Continuation req);

    Object runAction(Continuation req);

    void storeAll(Collection entries);

    void reset();

    void onResult(Bundle result);
}
