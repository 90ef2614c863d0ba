/*
 * Encodes text as a QR code with ZXing's QRCodeWriter, turns the module matrix into an ARGB bitmap
 * pixel by pixel and sets it on an ImageView.
 */
package com.torsano.lib.core.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * QR codes, drawn with ZXing.
 */
public class ExQuer {

    /**
     * Width and height of the code in pixels, so the bitmap is always square.
     */
    private static final int SIZE = 400;

    /** Shows the QR code of content in view. */
    public void createQRImage(String content, ImageView view) {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // The UTF-8 hint lets non-ASCII text be encoded.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    // Pixels are stored row by row, so module (x, y) goes to index y*400 + x.
                    pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            view.setImageBitmap(Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888));
        } catch (WriterException e) {
            e.printStackTrace();
            // When encoding fails the view is cleared instead of keeping an older image.
            view.setImageBitmap(null);
        }
    }
}
