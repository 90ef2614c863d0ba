// Stand-in for andbase's AbImageLoader: shows a URL's image in an ImageView (through kjframe's c.ImageFetch).
package com.ab.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import org.kymjs.kjframe.c.ImageFetch;

public class AbImageLoader {
    /** Load events: a = loading, b = failed (no image), c = empty URL, a(view, bitmap) = loaded. */
    public interface a {
        void a(ImageView view);

        void b(ImageView view);

        void c(ImageView view);

        void a(ImageView view, Bitmap bitmap);
    }

    private static final AbImageLoader INSTANCE = new AbImageLoader();

    public static AbImageLoader a(Context context) {
        return INSTANCE;
    }

    public static AbImageLoader getInstance(Context context) {
        return INSTANCE;
    }

    public void a(ImageView view, String url) {
        ImageFetch.display(view, url, 0, 0);
    }

    public void display(ImageView view, String url) {
        a(view, url);
    }

    /** The listener gets the bitmap and shows it itself; the size is not acted on. */
    public void a(ImageView view, String url, int width, int height, a listener) {
        if (url == null || url.isEmpty()) {
            listener.c(view);
            return;
        }
        listener.a(view);
        ImageFetch.fetch(url, bitmap -> {
            if (bitmap != null) {
                listener.a(view, bitmap);
            } else {
                listener.b(view);
            }
        });
    }
}
