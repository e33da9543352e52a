/* Stand-in: obfuscated name the code calls for Universal Image Loader 1.9.5 (com.nostra13.universalimageloader); hands on to the real library. */
package com.b.a.b;

import android.widget.ImageView;

import com.b.a.b.f.a_2;
import com.nostra13.universalimageloader.core.ImageLoader;

/** ImageLoader. */
public class d_2 {
    private static final d_2 INSTANCE = new d_2();

    /** getInstance */
    public static d_2 a() {
        return INSTANCE;
    }

    /** init */
    public void a(e_2 configuration) {
        ImageLoader.getInstance().init(configuration.configuration);
    }

    /** displayImage */
    public void a(String uri, ImageView imageView, c_2 options, a_2 listener) {
        ImageLoader.getInstance().displayImage(uri, imageView, options.options, listener);
    }
}
