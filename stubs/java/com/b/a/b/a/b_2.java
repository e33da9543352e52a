/* Stand-in: obfuscated name the code calls for Universal Image Loader 1.9.5 (com.nostra13.universalimageloader); hands on to the real library. */
package com.b.a.b.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

/** FailReason. */
public class b_2 extends FailReason {
    public b_2(FailReason reason) {
        super(reason.getType(), reason.getCause());
    }
}
