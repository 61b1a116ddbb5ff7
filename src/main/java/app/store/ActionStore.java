package app.store;

import app.db.entity.ActionEntry;

import com.misalia.relution.model.entities.common.Entity;
import com.misalia.relution.model.entities.dao.ActionStateDao;
import com.misalia.relution.model.entities.mdm.ActionModel;

import dao.ActionDao;

import java.util.List;

/**
 * Stores the actions and the states that are to be sent to the server for them.
 */
public class ActionStore {

    private final ActionDao actionDao;

    private final ActionStateDao stateDao;

    public ActionStore(ActionDao actionDao, ActionStateDao stateDao) {
        this.actionDao = actionDao;
        this.stateDao = stateDao;
    }

    public ActionModel save(ActionModel model) {
        return Entity.save(actionDao, model);
    }

    public ActionEntry findByUuid(String uuid) {
        return stateDao.queryBuilder().where(ActionStateDao.Properties.Uuid.eq(uuid)).limit(1).unique();
    }

    /** Up to limit states that wait to be sent and whose next attempt is due. */
    public List<ActionEntry> findDue(int limit, long now) {
        return stateDao.queryBuilder()
                .where(ActionStateDao.Properties.RequestStatus.eq(0), ActionStateDao.Properties.RetryDate.le(now))
                .orderAsc(ActionStateDao.Properties.Id)
                .limit(limit)
                .list();
    }

    /** Up to limit states that the server does not have yet, whether due or not. */
    public List<ActionEntry> findAll(int limit) {
        return stateDao.queryBuilder()
                .where(ActionStateDao.Properties.RequestStatus.notEq(2))
                .orderAsc(ActionStateDao.Properties.Id)
                .limit(limit)
                .list();
    }

    public boolean exists(ActionEntry entry) {
        return entry.getId() != null && stateDao.load(entry.getId()) != null;
    }

    public void update(ActionEntry entry) {
        if (entry.getId() == null) {
            stateDao.insert(entry);
        } else {
            stateDao.update(entry);
        }
    }

    public void updateAll(List<ActionEntry> entries) {
        for (ActionEntry entry : entries) {
            update(entry);
        }
    }

    /**
     * Stores the state under the action's uuid, over the one stored before, and returns the stored
     * entry.
     */
    public ActionEntry merge(ActionEntry entry) {
        ActionEntry stored = findByUuid(entry.getUuid());
        if (stored != null) {
            entry.setId(stored.getId());
        }
        update(entry);
        return entry;
    }

    public void delete(ActionEntry entry) {
        if (entry.getId() != null) {
            stateDao.deleteByKey(entry.getId());
        }
    }

    /** Removes the states whose sending was given up after maxRetries retries. */
    public void cleanUp(int maxRetries) {
        stateDao.queryBuilder()
                .where(ActionStateDao.Properties.RetryCount.ge(maxRetries), ActionStateDao.Properties.RequestStatus.notEq(0))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }
}
