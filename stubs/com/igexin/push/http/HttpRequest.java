// Stand-in for GeTui push SDK: com.igexin.push.http.HttpRequest, the request the in-tree
// HttpRequestTask sends; once answered it is itself queued on the TaskDispatcher.
package com.igexin.push.http;

import com.igexin.engine.core.task.Task;

import java.io.InputStream;

public abstract class HttpRequest extends Task {
    public String url;
    public byte[] body;
    public InputStream bodyStream;
    public long streamLength;

    protected HttpRequest(int type) {
        super(type);
    }

    public abstract void onError(Exception e);

    public abstract void onResponse(byte[] data) throws Exception;
}
