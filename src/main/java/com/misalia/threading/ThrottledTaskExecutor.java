/*
 * Runs queued runnables in FIFO order on a supplied Executor, with at most a fixed number active
 * at once. enqueue appends to the queue and calls executeNextTaskIfIdle, which moves the head into
 * the active list, wraps plain runnables in RunnableWrapper and registers itself as observer; each
 * completion reaches onCompleted, which frees the slot and pulls the next task. Optional tags
 * index queued runnables so a whole group can be cancelled. Queue and tag maps share one lock and
 * the active list another; where both are held, the active-list lock is taken first.
 */
package com.misalia.threading;

import logging.Logger;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public class ThrottledTaskExecutor implements Task.TaskObserver, TaskQueue
{
	private final Object mSyncRunnableQueue = new Object();
	private final Queue<Runnable> mRunnableQueue = new ArrayDeque<>();
	/**
	 * The two maps mirror each other, one holding the runnables of each tag and the other the tag
	 * of each runnable, and both change only under mSyncRunnableQueue.
	 */
	private final Map<Object, List<Runnable>> mMapTagToRunnable = new HashMap<>();
	private final Map<Runnable, Object> mMapRunnableToTag = new HashMap<>();

	private final Object mSyncActiveTaskList = new Object();
	/**
	 * Tasks handed to the executor and not yet completed; the limit is checked against its size.
	 */
	private final List<Task> mActiveTaskList = new ArrayList<>();

	private final int mMaxConcurrentTasks;

	private final Executor mExecutor;

	private final String tag;

	public ThrottledTaskExecutor(Executor aExecutor, String aTag, int aMaxConcurrentTasks)
	{
		if (aExecutor == null)
			throw new IllegalArgumentException("The specified argument cannot be null: executor");

		// At least one slot is needed, or no task could ever start.
		if (aMaxConcurrentTasks < 1)
			throw new IllegalArgumentException("The specified argument cannot be less then 1: maxConcurrentTasks");

		mExecutor = aExecutor;
		tag = aTag;
		mMaxConcurrentTasks = aMaxConcurrentTasks;
	}

	public ThrottledTaskExecutor(Executor aExecutor, String aTag)
	{
		// A single slot makes tasks run strictly one after another.
		this(aExecutor, aTag, 1);
	}

	private void addToTagMap(Runnable aRunnable, Object aTag)
	{
		if (aTag == null)
			return;

		synchronized (mSyncRunnableQueue)
		{
			List<Runnable> list = mMapTagToRunnable.get(aTag);

			if (list == null)
			{
				list = new ArrayList<>();
				mMapTagToRunnable.put(aTag, list);
			}

			list.add(aRunnable);
			mMapRunnableToTag.put(aRunnable, aTag);
		}
	}

	private Task wrapAsTask(Runnable aRunnable)
	{
		if (aRunnable instanceof Task)
			return (Task)aRunnable;
		else
			return new RunnableWrapper(aRunnable);
	}

	/**
	 * Returns a copy, so callers can cancel entries, which edits the stored list, while they
	 * iterate.
	 */
	private List getRunnablesForTag(Object aTag)
	{
		List result = new ArrayList();

		synchronized (mSyncRunnableQueue)
		{
			List<Runnable> list = mMapTagToRunnable.get(aTag);

			if (list != null)
				result.addAll(list);
		}

		return result;
	}

	private void removeFromTagMap(Runnable aRunnable)
	{
		if (aRunnable == null)
			return;

		synchronized (mSyncRunnableQueue)
		{
			Object aTag = mMapRunnableToTag.remove(aRunnable);

			if (aTag != null)
			{
				// Remove from the stored list, not from a copy of it.
				List<Runnable> list = mMapTagToRunnable.get(aTag);

				if (list != null)
				{
					list.remove(aRunnable);

					// Empty lists are dropped so the map keeps no tags without runnables.
					if (list.isEmpty())
						mMapTagToRunnable.remove(aTag);
				}
			}
		}
	}

	public final void cancel(Runnable aTask)
	{
		// Covers both states: a queued runnable is removed and cancelled, while an active one is
		// only cancelled, which takes effect only if it is a Future.
		dequeueRunnable(aTask);
		cancelIfActive(aTask);
	}

	@Override
	public final void cancel(Object aTag)
	{
		if (aTag == null)
			return;

		for (Object aTask : getRunnablesForTag(aTag))
			cancel((Runnable)aTask);
	}

	public final void cancel()
	{
		synchronized (mSyncRunnableQueue)
		{
			for (Iterator<Runnable> iterator = mRunnableQueue.iterator(); iterator.hasNext(); )
			{
				Runnable runnable = iterator.next();
				// Only Future runnables are actually stopped; any other runnable is just dropped
				// from the queue.
				cancelRunnable(runnable);
				iterator.remove();
				removeFromTagMap(runnable);
			}
		}

		// Works on a snapshot; active tasks stay listed until their own completion removes them.
		for (Task activeTask : getActiveTasks())
			cancelRunnable(activeTask);
	}

	protected void cancelIfActive(Runnable aTask)
	{
		synchronized (mSyncActiveTaskList)
		{
			// A plain Runnable is listed as the RunnableWrapper that runs it.
			for (Task activeTask : mActiveTaskList)
				if (activeTask.equals(aTask) || activeTask instanceof RunnableWrapper && ((RunnableWrapper)activeTask).runnable == aTask)
					cancelRunnable(aTask);
		}
	}

	protected void cancelRunnable(Runnable aRunnable)
	{
		// Interrupts a running Future; any other runnable is left as it is.
		if (aRunnable instanceof Future)
			((Future)aRunnable).cancel(true);
	}

	protected void dequeueRunnable(Runnable aTask)
	{
		synchronized (mSyncRunnableQueue)
		{
			// Queue.remove drops only the first equal entry, and the hooks run only when such an
			// entry was found.
			if (mRunnableQueue.remove(aTask))
			{
				onRunnableDequeued(aTask);
				cancelRunnable(aTask);
				removeFromTagMap(aTask);
			}
		}
	}

	@Override
	public final void enqueue(Runnable aTask, Object aTag)
	{
		enqueueRunnable(aTask, aTag);
		// Trying to start right away lets an idle executor begin the task without waiting for some
		// other task to complete.
		executeNextTaskIfIdle();
	}

	@Override
	public final void enqueue(Runnable aTask)
	{
		enqueue(aTask, null);
	}

	protected void enqueueRunnable(Runnable aTask, Object aTag)
	{
		int oldCount;
		synchronized (mSyncRunnableQueue)
		{

			// Counted inside the lock, so the logged before and after counts match this insertion.
			oldCount = mRunnableQueue.size();
			mRunnableQueue.add(aTask);
			addToTagMap(aTask, aTag);
		}
		Logger logger = Logger.forTag(tag);
		logger.debug(
			"Add %s into runnable queue (queued %d -> %d)",
			aTask, oldCount, (oldCount + 1)
		);
	}

	protected void executeNextTaskIfIdle()
	{
		Task task = null;
		Logger.forTag(tag).verbose("Execute next task if idle");
		try
		{
			synchronized (mSyncActiveTaskList)
			{
				int activeCount = mActiveTaskList.size();

				// For example, with a limit of 2 and 2 tasks active, the task stays queued until
				// onCompleted calls back in.
				if (activeCount >= mMaxConcurrentTasks)
				{
					Logger.forTag(tag).verbose(
						"Active task count %d >= limit %d, ignore",
						activeCount, mMaxConcurrentTasks
					);

					return;
				}

				Runnable next;
				int oldCount;

				synchronized (mSyncRunnableQueue)
				{
					next = peekNextTask();

					if (next == null)
					{
						onTaskQueueEmpty();

						// Idle means nothing queued and nothing active; an empty queue with work
						// still running only counts as empty.
						if (activeCount == 0)
							onTaskQueueIdle();

						return;
					}

					// A rejected head is not removed, so it holds back every task behind it and is
					// tried again on the next enqueue or completion.
					if (!shouldExecuteNextTask(next, activeCount))
					{
						onTaskRejected(next, activeCount);
						return;
					}

					// Returns the size left after polling; with 3 queued it returns 2, logged as
					// queued 3 -> 2.
					oldCount = removeNextTask();
				}

				task = wrapAsTask(next);
				// The wrapper is what completes, so the wrapped runnable leaves the tag maps here.
				if (task != next)
					removeFromTagMap(next);
				// The observer is registered before execution, so even an immediate completion
				// reaches onCompleted.
				task.addObserver(this);
				Logger.forTag(tag).verbose(
					"Execute: %s (queued %d -> %d, active %d -> %d)",
					task,
					(oldCount + 1), oldCount,
					activeCount, (activeCount + 1)
				);

				// The task is listed before executeTask: an executor that runs it on this thread
				// completes it inside this block, which works because synchronized locks are
				// reentrant.
				mActiveTaskList.add(task);

				executeTask(task);
			}
		}
		catch (Exception ex)
		{
			Logger.forTag(tag).error(ex);
			// Undoes a failed start, such as a rejected execute; task may still be null here,
			// which onCompleted tolerates.
			onCompleted(task);
		}
	}

	protected void executeTask(Task aTask)
	{
		mExecutor.execute(aTask);
	}

	protected List<Task> getActiveTasks()
	{
		synchronized (mSyncActiveTaskList)
		{
			return new ArrayList<>(mActiveTaskList);
		}
	}

	public int getMaxConcurrentTasks()
	{
		return mMaxConcurrentTasks;
	}

	@Override
	public final void onCompleted(Task aTask)
	{
		if (aTask != null)
			aTask.removeObserver(this);

		// Needed for Task objects enqueued directly, which keep their tag entry until now; wrapped
		// runnables were untagged when they started.
		removeFromTagMap(aTask);

		synchronized (mSyncActiveTaskList)
		{
			int activeCount = mActiveTaskList.size();

			Logger logger = Logger.forTag(tag);
			logger.verbose(
				"Completed: %s (active %d -> %d)",
				aTask, activeCount, (activeCount - 1)
			);

			mActiveTaskList.remove(aTask);
		}

		// Runs outside the lock; the default pulls the next queued task into the freed slot.
		onTaskCompleted(aTask);
	}

	protected void onRunnableDequeued(Runnable aTask)
	{
		Logger logger = Logger.forTag(tag);
		logger.verbose("Removed task %s from queue", aTask);
	}

	protected void onTaskCompleted(Task aTask)
	{
		executeNextTaskIfIdle();
	}

	protected void onTaskQueueEmpty()
	{
	}

	protected void onTaskQueueIdle()
	{
	}

	protected void onTaskRejected(Runnable aTask, int aActiveCount)
	{
		Logger logger = Logger.forTag(tag);
		logger.debug("Task %s rejected (active %d)", aTask, aActiveCount);
	}

	protected Runnable peekNextTask()
	{
		synchronized (mSyncRunnableQueue)
		{
			return mRunnableQueue.peek();
		}
	}

	protected int removeNextTask()
	{
		synchronized (mSyncRunnableQueue)
		{
			mRunnableQueue.poll();
			return mRunnableQueue.size();
		}
	}

	protected boolean shouldExecuteNextTask(Runnable aTask, int aActiveCount)
	{
		// The default accepts every head; a subclass can return false to hold the queue back.
		return true;
	}
}
