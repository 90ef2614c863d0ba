/*
 * Sends HTTP requests and reports each answer to a callback of type p. get and post pass the
 * params, converted by ParamsUtils, to the kjframe client. request builds a multipart POST itself
 * on a pool thread, reads the status and body, then posts onSuccess or onFailure to the main
 * thread. writeMultipart must finish writing and closing the body before the response code is
 * read.
 */
package com.torsano.lib.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.b_2;
import org.kymjs.kjframe.c.HttpConnector;
import org.kymjs.kjframe.c.p;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * HTTP for the lib: GET and POST go through the kjframe client, uploads are sent here; every
 * connection is opened by HttpConnector (the backend setting) and every answer reaches the
 * callback on the main thread.
 */
public class ExNet {

    /**
     * The context is not kept.
     */
    ExNet(Context context) {
    }

    public void get(String url, Map<String, String> params, p callback) {
        b_2.a().b(url, ParamsUtils.toParams(params), callback);
    }

    public void post(String url, Map<String, String> params, p callback) {
        b_2.a().a(url, ParamsUtils.toParams(params), callback);
    }

    /**
     * Uploads params (a Map; File values go as files) as multipart/form-data, with cookie as the
     * Cookie header when given.
     */
    public void request(final String url, final Object params, final String cookie, final p callback) {
        // The blocking connection work runs on ExThread's shared pool, so request returns at once.
        new ExThread().execute(new Runnable() {
            @Override
            public void run() {
                int code;
                byte[] body;
                HttpURLConnection conn = null;
                try {
                    conn = HttpConnector.open(url);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    if (cookie != null) {
                        conn.setRequestProperty("Cookie", cookie);
                    }
                    // params is cast to a Map, so the caller must pass a Map or null; null sends a
                    // body that holds only the closing boundary.
                    writeMultipart(conn, (Map<?, ?>) params);
                    code = conn.getResponseCode();
                    // Statuses of 400 and above carry their body on the error stream, because
                    // getInputStream throws for them.
                    InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    // Either stream can be null, as with an empty error answer, and that becomes a
                    // zero-length body.
                    body = in == null ? new byte[0] : FileUtils.toBytes(in);
                    conn.disconnect();
                } catch (IOException e) {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    // -1 marks a transport failure, so the callback gets onFailure(-1, exception
                    // text) instead of an HTTP status.
                    code = -1;
                    body = String.valueOf(e).getBytes();
                }
                final int answerCode = code;
                final byte[] answer = body;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Only 2xx counts as success; a 302 or a 404 reaches onFailure with its
                        // code and its body decoded as text.
                        if (answerCode >= 200 && answerCode < 300) {
                            callback.onSuccess(answer);
                        } else {
                            callback.onFailure(answerCode, new String(answer));
                        }
                    }
                });
            }
        });
    }

    private static void writeMultipart(HttpURLConnection conn, Map<?, ?> params) throws IOException {
        // The boundary carries the current time in milliseconds, which makes it unlikely to appear
        // inside the field values.
        String boundary = "----ExNet" + System.currentTimeMillis();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        try {
            if (params != null) {
                for (Map.Entry<?, ?> entry : params.entrySet()) {
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"")
                            .getBytes("UTF-8"));
                    // A File value becomes a file part named after the file, and the whole file is
                    // read into memory before it is written.
                    if (entry.getValue() instanceof File) {
                        File file = (File) entry.getValue();
                        out.write(("; filename=\"" + file.getName()
                                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                        InputStream in = new FileInputStream(file);
                        try {
                            out.write(FileUtils.toBytes(in));
                        } finally {
                            in.close();
                        }
                    } else {
                        // Any other value is written as text, so null becomes "null".
                        out.write(("\r\n\r\n" + entry.getValue()).getBytes("UTF-8"));
                    }
                    out.write("\r\n".getBytes("UTF-8"));
                }
            }
            // The trailing -- marks the last part, as multipart/form-data requires.
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
