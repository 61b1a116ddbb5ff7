package com.misalia.relution.model.entities.dao;

import com.misalia.relution.model.entities.mdm.ActionModel;
import com.misalia.relution.model.entities.mdm.ViolationHistoryEntry;

import app.db.entity.ActionEntry;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The tables of the app's database and their DAOs. The tables are created when missing.
 */
public class DaoSession extends AbstractDaoSession {

    private final ActionModelDao actionModelDao;
    private final ActionStateDao actionStateDao;
    private final ActionLogDao actionLogDao;
    private final ViolationHistoryEntryDao violationHistoryEntryDao;

    public DaoSession(Database db) {
        super(db);

        ActionModelDao.createTable(db, true);
        ActionStateDao.createTable(db, true);
        ViolationHistoryEntryDao.createTable(db, true);

        actionModelDao = new ActionModelDao(config(db, ActionModelDao.class), this);
        actionStateDao = new ActionStateDao(config(db, ActionStateDao.class), this);
        actionLogDao = new ActionLogDao(db);
        violationHistoryEntryDao = new ViolationHistoryEntryDao(config(db, ViolationHistoryEntryDao.class), this);

        registerDao(ActionModel.class, actionModelDao);
        registerDao(ActionEntry.class, actionStateDao);
        registerDao(ViolationHistoryEntry.class, violationHistoryEntryDao);
    }

    private static DaoConfig config(Database db, Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>> type) {
        DaoConfig config = new DaoConfig(db, type);
        config.initIdentityScope(IdentityScopeType.None);
        return config;
    }

    public ActionModelDao getActionModelDao() {
        return actionModelDao;
    }

    public ActionStateDao getActionStateDao() {
        return actionStateDao;
    }

    public ActionLogDao getActionLogDao() {
        return actionLogDao;
    }

    public ViolationHistoryEntryDao getViolationHistoryEntryDao() {
        return violationHistoryEntryDao;
    }
}
