/* Stand-in: obfuscated name the code calls for Universal Image Loader 1.9.5 (com.nostra13.universalimageloader); hands on to the real library. */
package com.b.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

/** Md5FileNameGenerator. */
public class c_2 extends Md5FileNameGenerator {
}
