// Stand-in for KJFrame's HttpCallBack (obfuscated name): the answer of a request, delivered on the main thread.
package org.kymjs.kjframe.c;

import java.nio.charset.StandardCharsets;

public class p {
    /** The body as bytes; by default handed on as text to onSuccess(String). */
    public void onSuccess(byte[] t) {
        if (t != null) {
            onSuccess(new String(t, StandardCharsets.UTF_8));
        }
    }

    public void onSuccess(String t) {
    }

    /** errorNo is the HTTP status, or -1 when no answer came. */
    public void onFailure(int errorNo, String strMsg) {
    }
}
