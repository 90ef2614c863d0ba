package com.dalbero.app.util;

import com.dalbero.app.core.KLApplication;
import com.torsano.lib.core.utils.Ex;

import org.kymjs.kjframe.c.p;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads a file as a multipart form POST. The listener hears the file size, the bytes sent, and
 * the result: 200 and the answer body, or code 3 and the error text when the upload fails. The key
 * of each call is the file's path.
 */
public class UploadManager {

    public static final int RESULT_FAIL = 3;
    private static final UploadManager INSTANCE = new UploadManager();

    private UploadListener listener;

    /** Each step has several names; the uploader calls the first, which hands on to the others. */
    public interface UploadListener {
        default void onFileSize(int size) { onUploadFileSize(size); }
        default void onUploadFileSize(int size) { onUploadStart(size); }
        default void onUploadStart(int size) {}

        default void onProgress(String key, int size) { onUploadProgress(key, size); }
        default void onUploadProgress(String key, int size) {}

        default void onResult(String key, int code, String message) { onUploadResult(key, code, message); }
        default void onUploadResult(String key, int code, String message) { onUploadComplete(key, code, message); }
        default void onUploadComplete(String key, int code, String message) { onUploadFinished(key, code, message); }
        default void onUploadFinished(String key, int code, String message) { onComplete(key, code, message); }
        default void onComplete(String key, int code, String message) { onUploadError(key, code, message); }
        default void onUploadError(String key, int code, String message) {}
    }

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public void setUploadListener(UploadListener listener) {
        setListener(listener);
    }

    /** Sends file under the form field name, with params as plain form fields, through Ex.Net. */
    public void upload(File file, String name, String url, Map<String, String> params) {
        final UploadListener l = listener;
        final String key = file.getPath();
        final int size = (int) file.length();
        Map<String, Object> form = new HashMap<String, Object>();
        if (params != null) {
            form.putAll(params);
        }
        form.put(name, file);
        if (l != null) {
            l.onFileSize(size);
        }
        Ex.Net(KLApplication.getContext()).request(url, form, null, new p() {
            @Override
            public void onSuccess(String t) {
                if (listener != null) {
                    listener.onProgress(key, size);
                    listener.onResult(key, 200, t);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                if (listener != null) {
                    listener.onResult(key, RESULT_FAIL, strMsg);
                }
            }
        });
    }

    /** index is the place of the file among those the caller sends; the upload itself is the same. */
    public void upload(File file, String name, String url, Map<String, String> params, int index) {
        upload(file, name, url, params);
    }
}
