package dao;

/**
 * Stores entities of one table: the part of a DAO that {@code Entity.save} uses.
 */
public interface EntityDao<T> {

    long insert(T entity);

    void update(T entity);

    T findById(long id);
}
