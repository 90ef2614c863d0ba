// Stand-in for GeTui push SDK: com.igexin.engine.core.dispatch.TaskDispatcher. Keeps submitted
// tasks; dispatch() runs, on the calling thread, those that are due and not cancelled, then
// releases them. Tasks not yet due stay queued.
package com.igexin.engine.core.dispatch;

import com.igexin.engine.core.task.Task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskDispatcher {
    private static final TaskDispatcher INSTANCE = new TaskDispatcher();

    private final List<Task> queue = new ArrayList<Task>();

    public static TaskDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void submit(Task task) {
        queue.add(task);
    }

    public void dispatch() {
        List<Task> due = new ArrayList<Task>();
        long now = System.currentTimeMillis();
        synchronized (this) {
            for (Iterator<Task> it = queue.iterator(); it.hasNext(); ) {
                Task task = it.next();
                if (task.isCancelled() || task.getDueTime() <= now) {
                    due.add(task);
                    it.remove();
                }
            }
        }
        for (Task task : due) {
            try {
                if (!task.isCancelled()) {
                    task.execute();
                }
            } catch (Exception e) {
                // A failed task has already reported to its own callbacks; the others still run.
            } finally {
                task.release();
            }
        }
    }
}
