/*
 * Wraps a greenDAO ActionModelDao and turns writes into change notifications: insert, update and
 * delete each bump a version counter held in a StateFlow, and actionsFlow re-runs findAll for each
 * version a collector sees. A new collector gets the current list at once, because a StateFlow
 * always holds a value.
 */
package dao

import com.misalia.relution.model.entities.dao.ActionModelDao
import com.misalia.relution.model.entities.mdm.ActionModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

/**
 * The actions the device has received, newest first; observers of [actionsFlow] see every change.
 */
class ActionDao(private val dao: ActionModelDao) : EntityDao<ActionModel> {

    /**
     * A tick counter whose value means nothing beyond being new after each write; StateFlow drops
     * equal values, so each write must change it.
     */
    private val version = MutableStateFlow(0)

    override fun insert(entity: ActionModel): Long = dao.insert(entity).also { changed() }

    override fun update(entity: ActionModel) {
        dao.update(entity)
        changed()
    }

    fun delete(entity: ActionModel) {
        dao.delete(entity)
        changed()
    }

    override fun findById(id: Long): ActionModel? = dao.load(id)

    fun findById(uuid: String): ActionModel? =
        dao.queryBuilder().where(ActionModelDao.Properties.Uuid.eq(uuid)).limit(1).unique()

    fun findAll(): List<ActionModel> =
        dao.queryBuilder().orderDesc(ActionModelDao.Properties.Created, ActionModelDao.Properties.Id).list()

    /** The actions whose details match the LIKE pattern. */
    fun findByArguments(pattern: String): List<ActionModel> =
        dao.queryBuilder().where(ActionModelDao.Properties.ArgumentString.like(pattern)).list()

    /** The newest action, or null. */
    fun getAction(): ActionModel? = findAll().firstOrNull()

    fun actionsFlow(): Flow<List<ActionModel>> = version.map { findAll() }

    private fun changed() {
        version.value = version.value + 1
    }
}
