/*
 * Declares a task-submission contract: work units implement doTask, and callers receive results
 * through OnTaskRet callbacks.
 */
package com.gensee.routine;

public interface IRoutineWork {
    boolean addTask(IGSTask task);

    /**
     * Makes the boolean callback a no-op, so subclasses implement only the Object-based overload.
     */
    abstract class AbsOnTaskRet implements OnTaskRet {
        @Override
        public void onTask(boolean suc, int code, String msg) {

        }

        public abstract void onTask(Object o, int code, String msg);
    }

    interface IGSTask {

        void doTask();
    }

    interface OnTaskRet {

        void onTask(boolean suc, int code, String msg);
    }
}
