// Stand-in for the renamed andbase AbStringHttpResponseListener: the text answer of an AbHttpUtil request;
// "what" is the number given to post(). All calls come on the main thread.
package com.god.http;

public abstract class AbStringHttpResponseListener {
    public abstract void onStart(int what);

    public abstract void onFinish(int what);

    public abstract void onSuccess(int statusCode, int what, String content);

    /** statusCode is the HTTP status, or -1 (with the error) when no answer came. */
    public abstract void onFailure(int statusCode, int what, String content, Throwable error);
}
