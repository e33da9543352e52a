/* Stand-in: obfuscated name the code calls for Universal Image Loader 1.9.5 (com.nostra13.universalimageloader); hands on to the real library. */
package com.b.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** DisplayImageOptions. */
public class c_2 {
    final DisplayImageOptions options;

    c_2(DisplayImageOptions options) {
        this.options = options;
    }

    /** DisplayImageOptions.Builder. */
    public static class a_2 {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        /** cacheInMemory */
        public a_2 a(boolean cache) {
            builder.cacheInMemory(cache);
            return this;
        }

        /** cacheOnDisk */
        public a_2 b(boolean cache) {
            builder.cacheOnDisk(cache);
            return this;
        }

        /** build */
        public c_2 a() {
            return new c_2(builder.build());
        }
    }
}
