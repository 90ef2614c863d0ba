/*
 * Base for tasks that run doRun after a delay fixed at construction, optionally shortened by time
 * already elapsed since an earlier moment; subclasses supply doRun.
 */
package com.igexin.push.timer;

import com.igexin.engine.core.task.Task;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public abstract class DelayedTask extends Task
{
  long deadline;
  
  public DelayedTask(long delay)
  {
    this(0L, delay);
  }
  
  public DelayedTask(long lastTime, long delay)
  {
    super(5);
    // A positive lastTime subtracts the elapsed time, e.g. delay 10000 with lastTime 3000 ms ago
    // gives 7000; zero or negative uses delay unchanged.
    this.deadline = (lastTime > 0L ? delay + (lastTime - System.currentTimeMillis()) : delay);
    schedule(this.deadline, TimeUnit.MILLISECONDS);
  }
  
  @Override
  protected void onCleanup() {}
  
  @Override
  public final void execute()
    throws IOException, InterruptedException, JSONException
  {
    super.execute();
    doRun();
  }
  
  protected abstract void doRun();
}
