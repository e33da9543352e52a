/* Stand-in: obfuscated name the code calls for Universal Image Loader 1.9.5 (com.nostra13.universalimageloader); hands on to the real library. */
package com.b.a.b.a;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/** QueueProcessingType. */
public enum g {
    FIFO(QueueProcessingType.FIFO), LIFO(QueueProcessingType.LIFO);

    public final QueueProcessingType type;

    g(QueueProcessingType type) {
        this.type = type;
    }
}
