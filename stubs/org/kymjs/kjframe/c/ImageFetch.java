// Stand-in for the image-loading engine shared by the image stand-ins (KJBitmap, glide, com.ab AbImageLoader):
// fetches through HttpConnector (or reads a local file) and decodes on a background thread, shows on the main one.
package org.kymjs.kjframe.c;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.WeakHashMap;

public final class ImageFetch {
    /** Receives the decoded image on the main thread, or null when the URL gave no image. */
    public interface Target {
        void done(Bitmap bitmap);
    }

    /** The URL each view waits for (main thread only), so that a reused list row shows only its last image. */
    private static final Map<View, String> WANTED = new WeakHashMap<>();

    private ImageFetch() {
    }

    public static void fetch(String url, Target target) {
        if (url == null || url.isEmpty()) {
            target.done(null);
            return;
        }
        HttpTasks.background(() -> {
            Bitmap bitmap = decode(url);
            HttpTasks.main(() -> target.done(bitmap));
        });
    }

    /** Shows loadingRes at once (0: leaves the view as it is), then the image, or errorRes if none comes. */
    public static void display(View view, String url, int loadingRes, int errorRes) {
        if (view == null) {
            return;
        }
        WANTED.put(view, url);
        show(view, null, loadingRes);
        fetch(url, bitmap -> {
            if (url == null ? WANTED.get(view) == null : url.equals(WANTED.get(view))) {
                show(view, bitmap, errorRes);
            }
        });
    }

    private static void show(View view, Bitmap bitmap, int res) {
        if (bitmap != null) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(bitmap);
            } else {
                view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
            }
        } else if (res != 0) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(res);
            } else {
                view.setBackgroundResource(res);
            }
        }
    }

    private static Bitmap decode(String url) {
        byte[] bytes;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            HttpTasks.Result result = HttpTasks.send("GET", url, null);
            if (!result.ok()) {
                return null;
            }
            bytes = result.body;
        } else {
            try {
                bytes = Files.readAllBytes(Paths.get(url.startsWith("file://") ? url.substring(7) : url));
            } catch (IOException | RuntimeException e) {
                return null;
            }
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
