/*
 * Adapts a plain Runnable to RunnableTask so the executor can observe when it completes; a null
 * runnable is rejected at construction.
 */
package com.misalia.threading;

public class RunnableWrapper extends RunnableTask
{
	final Runnable runnable;

	public RunnableWrapper(Runnable aRunnable)
	{
		if (aRunnable == null)
			throw new IllegalArgumentException("The specified argument cannot be null: runnable");

		runnable = aRunnable;
	}

	@Override
	protected void internalRun()
	{
		runnable.run();
	}
}
