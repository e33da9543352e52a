/* Stand-in: obfuscated name the code calls for Universal Image Loader 1.9.5 (com.nostra13.universalimageloader); hands on to the real library. */
package com.b.a.b;

import android.content.Context;

import com.b.a.b.a.g;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** ImageLoaderConfiguration. */
public class e_2 {
    final ImageLoaderConfiguration configuration;

    e_2(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    /** ImageLoaderConfiguration.Builder. */
    public static class a_2 {
        private final ImageLoaderConfiguration.Builder builder;

        public a_2(Context context) {
            builder = new ImageLoaderConfiguration.Builder(context);
        }

        /** defaultDisplayImageOptions */
        public a_2 a(c_2 options) {
            builder.defaultDisplayImageOptions(options.options);
            return this;
        }

        /** threadPriority */
        public a_2 a(int priority) {
            builder.threadPriority(priority);
            return this;
        }

        /** denyCacheImageMultipleSizesInMemory */
        public a_2 a() {
            builder.denyCacheImageMultipleSizesInMemory();
            return this;
        }

        /** diskCacheFileNameGenerator */
        public a_2 a(FileNameGenerator generator) {
            builder.diskCacheFileNameGenerator(generator);
            return this;
        }

        /** tasksProcessingOrder */
        public a_2 a(g order) {
            builder.tasksProcessingOrder(order.type);
            return this;
        }

        /** build */
        public e_2 b() {
            return new e_2(builder.build());
        }
    }
}
