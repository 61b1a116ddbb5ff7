package com.misalia.relution.model.entities.common;

import dao.EntityDao;

public abstract class Entity
{
    private boolean mIsChanged = false;

    protected Entity()
    {
    }

    /**
     * Inserts a new entity or updates a changed one. It then returns the copy read back by id, or
     * the passed entity if that lookup finds nothing.
     */
    public static <T extends Entity> T save(final EntityDao entityDao,
        final T entity)
    {
        // A saved, unchanged entity is returned as is, and no hook is called.
        if (entity.getId() != null && !entity.isChanged())
            return entity;

        if (entity.shouldAbortSave())
            return entity;

        entity.onBeforeSave();
        final long id;
        if (entity.getId() != null) {
            id = entity.getId();
            entityDao.update(entity);
        } else {
            id = entityDao.insert(entity);
        }
        entity.onSaved();
        // Runs after onSaved, so changes marked inside onSaved are cleared too.
        entity.acceptChanges();
        final T result = (T) entityDao.findById(id);
        return result != null ? result : entity;
    }

    public void acceptChanges()
    {
        mIsChanged = false;
    }

    public abstract Long getId();

    public boolean isChanged()
    {
        // An entity without an id has not been saved yet.
        return getId() == null || mIsChanged;
    }

    /**
     * This method is called before the entity is saved to the database.
     */
    protected void onBeforeSave()
    {
    }

    /**
     * Called when the entity was saved.
     */
    protected void onSaved()
    {
    }

    protected void markAsChanged()
    {
        mIsChanged = true;
    }

    /**
     * This method is called prior to onBeforeSave.
     *
     * @return Let this method return {@code true} if you want to abort the current save of the entity.
     */
    public boolean shouldAbortSave()
    {
        return false;
    }
}
