// Stand-in for the request engine behind the KJFrame-style HTTP and image stand-ins (kjframe, com.god.http,
// com.ab, glide): runs a request on a background thread, through HttpConnector, and hands results to the main looper.
package org.kymjs.kjframe.c;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HttpTasks {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "http-stand-in");
        thread.setDaemon(true);
        return thread;
    });

    /** The answer of one request: the HTTP status and body, or -1 and the error's text when no answer came. */
    public static final class Result {
        public final int code;
        public final byte[] body;
        public final IOException error;

        Result(int code, byte[] body, IOException error) {
            this.code = code;
            this.body = body;
            this.error = error;
        }

        public boolean ok() {
            return code >= 200 && code < 300;
        }

        public String text() {
            return body == null ? "" : new String(body, StandardCharsets.UTF_8);
        }
    }

    private HttpTasks() {
    }

    public static void background(Runnable work) {
        POOL.execute(work);
    }

    public static void main(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }

    /**
     * Sends one request and waits for it. GET and DELETE put the params into the query; other methods send them
     * as a form, or as multipart/form-data when a value is a File.
     */
    public static Result send(String method, String url, Map<String, ?> params) {
        try {
            boolean inQuery = "GET".equals(method) || "DELETE".equals(method);
            if (inQuery && params != null && !params.isEmpty()) {
                url += (url.contains("?") ? "&" : "?") + form(params);
            }
            HttpURLConnection conn = HttpConnector.open(url);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(method);
            if (!inQuery && params != null) {
                conn.setDoOutput(true);
                if (params.values().stream().anyMatch(v -> v instanceof File)) {
                    writeMultipart(conn, params);
                } else {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(form(params).getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] body = in == null ? new byte[0] : in.readAllBytes();
            conn.disconnect();
            return new Result(code, body, null);
        } catch (IOException e) {
            return new Result(-1, String.valueOf(e).getBytes(StandardCharsets.UTF_8), e);
        }
    }

    private static String form(Map<String, ?> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : String.valueOf(e.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    private static void writeMultipart(HttpURLConnection conn, Map<String, ?> params) throws IOException {
        String boundary = "----stand-in" + System.nanoTime();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = conn.getOutputStream()) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                out.write(("--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8));
                if (e.getValue() instanceof File) {
                    File file = (File) e.getValue();
                    out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
                            + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                            .getBytes(StandardCharsets.UTF_8));
                    out.write(Files.readAllBytes(file.toPath()));
                } else {
                    out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
                            + (e.getValue() == null ? "" : e.getValue())).getBytes(StandardCharsets.UTF_8));
                }
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
    }
}
