package com.misalia.relution.model.entities.mdm;

import com.misalia.relution.model.entities.dao.ViolationHistoryEntryDao;
import com.misalia.relution.model.policies.ComplianceState;

import java.util.Collection;
import java.util.List;

import database.AppDatabase;

/**
 * The compliance history of the device: what happened to its compliance and policies, kept in
 * the table "ViolationHistory" until it has been sent to the server. An entry waits in state 0
 * and is in state 1 while it is being sent.
 */
public class ViolationHistory {

    private static ViolationHistory instance;

    private final AppDatabase appDatabase;

    public ViolationHistory(AppDatabase appDatabase) {
        this.appDatabase = appDatabase;
        instance = this;
    }

    /** The history the object graph made. */
    public static ViolationHistory getInstance() {
        return instance;
    }

    private ViolationHistoryEntryDao dao() {
        return appDatabase.getDaoSession().getViolationHistoryEntryDao();
    }

    /** Adds an entry with the status and compliance state, to be sent. */
    public synchronized void add(String status, ComplianceState complianceState) {
        dao().insert(new ViolationHistoryEntry(null, null, null, System.currentTimeMillis(), status, complianceState, 0));
    }

    public void addInfo(String format, Object... args) {
        add("INFO", new ComplianceState(format, args));
    }

    public void addWarning(String format, Object... args) {
        add("WARNING", new ComplianceState(format, args));
    }

    public void addViolation(String format, Object... args) {
        add("VIOLATED", new ComplianceState(format, args));
    }

    /** The entries in the one state, now moved to the other. */
    public synchronized List<ViolationHistoryEntry> getAndUpdate(int fromState, int toState) {
        List<ViolationHistoryEntry> entries = dao().queryBuilder()
                .where(ViolationHistoryEntryDao.Properties.State.eq(fromState))
                .orderAsc(ViolationHistoryEntryDao.Properties.Id).list();
        update(entries, toState);
        return entries;
    }

    public synchronized void update(Collection<ViolationHistoryEntry> entries, int state) {
        for (ViolationHistoryEntry entry : entries) {
            entry.setState(state);
        }
        dao().updateInTx(entries);
    }

    public synchronized void delete(Collection<ViolationHistoryEntry> entries) {
        dao().deleteInTx(entries);
    }
}
