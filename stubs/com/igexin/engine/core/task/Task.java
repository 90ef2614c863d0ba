// Stand-in for GeTui push SDK: com.igexin.engine.core.task.Task, the unit of work its
// TaskDispatcher runs (base of the in-tree HttpRequestTask and DelayedTask).
package com.igexin.engine.core.task;

import org.json.JSONException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public abstract class Task {
    private final int type;
    protected boolean cancelled;
    private long dueTime;

    public Task(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public long getDueTime() {
        return dueTime;
    }

    public void cancel() {
        cancelled = true;
    }

    /** Runs the task no sooner than delay from now. */
    public void schedule(long delay, TimeUnit unit) {
        dueTime = System.currentTimeMillis() + unit.toMillis(delay);
    }

    public void execute() throws IOException, InterruptedException, JSONException {
    }

    protected abstract void onCleanup();

    public void release() {
        onCleanup();
    }
}
