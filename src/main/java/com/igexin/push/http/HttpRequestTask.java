/*
 * Runs one HTTP exchange described by an HttpRequest at background thread priority. It sends a
 * POST when the request carries a byte array or a stream body, and a GET otherwise. A non-200
 * status or any failure is passed to the request's onError and then rethrown. A 200 body goes to
 * onResponse, after which the request is submitted to the TaskDispatcher and a dispatch is
 * triggered. The client and the chosen request are kept in fields so that release can abort an
 * exchange still in progress.
 */
package com.igexin.push.http;

import android.os.Process;

import com.igexin.engine.core.dispatch.TaskDispatcher;
import com.igexin.engine.core.task.Task;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpRequestTask extends Task
{
  public HttpClient client;
  public HttpRequest task;
  /**
   * Assigned before the blocking client call, so release can abort a request that is still waiting
   * on the network.
   */
  public HttpRequestBase request;
  
  public HttpRequestTask(HttpRequest task)
  {
    super(0);
    this.task = task;
  }
  
  @Override
  public final int getType()
  {
    return -2147483639;
  }
  
  @Override
  public void cancel()
  {
    cancelled = true;
  }
  
  @Override
  protected void onCleanup() {}
  
  @Override
  public final void execute()
  {
    try
    {
      super.execute();
      
      Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
      // With no request or no URL, nothing is sent and neither callback runs.
      if ((this.task == null) || (this.task.url == null)) {
        return;
      }
      this.client = new DefaultHttpClient();
      
      HttpResponse response = null;
      try
      {
        // If both a stream and a byte array are set, the stream is used.
        if ((this.task.body != null) || (this.task.bodyStream != null))
        {
          HttpPost post = new HttpPost(URI.create(this.task.url));
          this.request = post;
          if (this.task.bodyStream != null)
          {
            InputStream is = this.task.bodyStream;
            post.setEntity(new InputStreamEntity(is, this.task.streamLength));
          }
          else
          {
            ByteArrayInputStream bais = new ByteArrayInputStream(this.task.body);
            // The array's own length becomes the content length; for example, a 12-byte body is
            // sent as a 12-byte entity.
            post.setEntity(new InputStreamEntity(bais, this.task.body.length));
          }
          response = this.client.execute(post);
        }
        else
        {
          HttpGet get = new HttpGet(URI.create(this.task.url));
          this.request = get;
          response = this.client.execute(get);
        }
      }
      catch (Exception e)
      {
        this.task.onError(e);
        // The callback runs before the rethrow, so the request learns of the failure even if the
        // caller discards the exception.
        throw e;
      }
      // Only exactly 200 counts as success; a 204 or 301 is reported as an error, with the code in
      // the message.
      if (response.getStatusLine().getStatusCode() != 200)
      {
        Exception e = new Exception("Http response code is : " + response.getStatusLine().getStatusCode());
        this.task.onError(e);
        throw e;
      }
      try
      {
        this.task.onResponse(EntityUtils.toByteArray(response.getEntity()));
        // Queues the request itself as a task once it holds the response bytes, then runs the
        // dispatcher so follow-up work proceeds.
        TaskDispatcher.getInstance().submit(this.task);
        TaskDispatcher.getInstance().dispatch();
      }
      catch (Exception e)
      {
        this.task.onError(e);
        throw e;
      }
    }
    catch (Throwable t)
    {
      // Lets checked exceptions leave execute even though it declares none.
      throw sneakyThrow(t);
    }
  }
  
  @Override
  public void release()
  {
    super.release();
    if (this.request != null) {
      this.request.abort();
    }
    this.client = null;
  }
  
  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
    throws T
  {
    // The cast is erased at runtime, so the original throwable propagates unchanged; the return
    // type exists only so callers can write throw.
    throw (T) thrown;
  }
}
