// Stand-in for KJFrame's obfuscated entry point: a() gives the HTTP client, b() the image displayer.
package org.kymjs.kjframe;

public class b_2 {
    private static final j HTTP = new j();

    public static j a() {
        return HTTP;
    }

    public static KJBitmap b() {
        return KJBitmap.create();
    }
}
