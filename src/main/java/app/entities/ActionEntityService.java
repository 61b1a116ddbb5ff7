package app.entities;

import com.misalia.relution.model.entities.common.Entity;
import com.misalia.relution.model.entities.mdm.ActionModel;

import dao.ActionDao;

/**
 * Saves actions that the device creates itself, such as the deployments of required apps.
 */
public class ActionEntityService {

    private final ActionDao actionDao;

    public ActionEntityService(ActionDao actionDao) {
        this.actionDao = actionDao;
    }

    public ActionModel save(ActionModel model) {
        return Entity.save(actionDao, model);
    }
}
