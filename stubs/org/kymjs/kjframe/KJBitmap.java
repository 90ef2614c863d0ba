// Stand-in for KJFrame's KJBitmap: shows a URL's image in a view (see c.ImageFetch), with loading/error images.
package org.kymjs.kjframe;

import android.view.View;
import android.widget.ImageView;

import org.kymjs.kjframe.c.ImageFetch;

public class KJBitmap {
    private static final KJBitmap INSTANCE = new KJBitmap();

    public static KJBitmap create() {
        return INSTANCE;
    }

    public static KJBitmap b() {
        return INSTANCE;
    }

    public void b(View view, String url, int loadingRes, int errorRes) {
        ImageFetch.display(view, url, loadingRes, errorRes);
    }

    public void a(View view, String url) {
        ImageFetch.display(view, url, 0, 0);
    }

    public void a(View view, String url, int defaultRes) {
        ImageFetch.display(view, url, defaultRes, defaultRes);
    }

    /** The size is not acted on: the image is shown as decoded. */
    public void a(View view, String url, int width, int height, int defaultRes) {
        ImageFetch.display(view, url, defaultRes, defaultRes);
    }

    public void display(ImageView view, String url, int width, int height) {
        ImageFetch.display(view, url, 0, 0);
    }
}
