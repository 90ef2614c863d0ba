/*
 * Response handler for one GIF download of the detail image adapter: the raw body is decoded into
 * a GifDrawable, stored in adapter.gifCache under gifUrl, then set on the GifImageView captured
 * when the request was made.
 */
package com.dalbero.app.adapter;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;

import cz.msebera.android.httpclient.Header;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Shows a downloaded GIF in its page view and keeps it in the adapter's cache under the built URL.
 */
class GifLoadResponseHandler extends AsyncHttpResponseHandler {
    final DetailImageTempAdapter adapter;
    final GifImageView gifView;
    final String gifUrl;

    GifLoadResponseHandler(DetailImageTempAdapter adapter, GifImageView gifView, String gifUrl) {
        this.adapter = adapter;
        this.gifView = gifView;
        this.gifUrl = gifUrl;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            // Throws IOException when the bytes are not a decodable GIF; then nothing is cached or
            // shown.
            GifDrawable drawable = new GifDrawable(responseBody);
            // Cached before display, so later lookups under gifUrl find this drawable.
            adapter.gifCache.put(gifUrl, drawable);
            gifView.setImageDrawable(drawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // On failure the view keeps whatever it showed; only TAG and a text with the URL go to
        // com.ab.f.u_2.c.
        com.ab.f.u_2.c(DetailImageTempAdapter.TAG, "=====> gif load failed: " + gifUrl);
    }
}
