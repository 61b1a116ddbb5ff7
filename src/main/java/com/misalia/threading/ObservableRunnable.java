package com.misalia.threading;

/**
 * A task that decides itself when it is done: {@link #run()} starts the work, and the task
 * calls {@link #onCompleted()} once the work has ended, which may be after run() returned.
 */
public abstract class ObservableRunnable extends Task {

    @Override
    public abstract void run();
}
