package com.misalia.threading;

/**
 * Base for tasks that notify their observers once the work ends, whether it returns or throws.
 */
public abstract class RunnableTask extends Task
{
	protected RunnableTask()
	{
	}

	/**
	 * <b>Please note:</b><br/>
	 * Subclasses must override <code>{@link #internalRun()}</code> instead of this method.
	 */
	@Override
	public final void run()
	{
		try
		{
			internalRun();
		}
		finally
		{
			// Observers are notified even if the work fails.
			onCompleted();
		}
	}

	/**
	 * Performs the work of this task; called by <code>{@link #run()}</code>.
	 */
	protected abstract void internalRun();
}
