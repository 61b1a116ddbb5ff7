/*
 * Builds a Runnable that queries WorkManager's database for work-info rows matching a filter and
 * completes a listenable future with the mapped list, or with the failure.
 */
package app.work.runner;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.futures.SettableFuture;

import app.work.model.WorkSpecMapping;
import app.work.query.QueryFilter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

/**
 * Runs compute once on the thread that runs it and hands the outcome to the future.
 */
public abstract class ListQueryTask implements Runnable {

    /**
     * Each task has its own future, and run settles it; callers obtain it through getFuture.
     */
    private final SettableFuture future = SettableFuture.create();

    @SuppressWarnings("unchecked")
    public static ListQueryTask create(final WorkManagerImpl database, final QueryFilter query) {
        return new ListQueryTask() {
            @Override
            List compute() {
                // The filter becomes a raw query, the DAO returns matching rows, and
                // INFO_LIST_MAPPER converts them to the result list.
                return (List) WorkSpecMapping.INFO_LIST_MAPPER.apply(database.getWorkDatabase().rawWorkInfoDao().getWorkInfoPojos(WorkQueryConverter.toRawQuery(query)));
            }
        };
    }

    public ListenableFuture getFuture() {
        return future;
    }

    @Override
    public void run() {
        try {
            Object result = compute();
            future.set(result);
        } catch (Throwable t) {
            future.setException(t);
        }
    }

    abstract Object compute();

}
