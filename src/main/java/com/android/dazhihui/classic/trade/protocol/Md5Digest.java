/*
 * Computes the MD5 digest of a whole byte array in one call, keeping each 32-bit word in a long.
 * digest creates a fresh instance and sets the initial chaining words. It then feeds the input
 * through update, which buffers partial 64-byte blocks and hands each full block to
 * transformBlock. Finally, finish appends padding and the bit length and writes the four state
 * words out as 16 little-endian bytes. Only the low 32 bits of any word matter: all mixing uses
 * addition and bitwise operations, so higher bits never reach the low ones, and wordsToBytes drops
 * them.
 */
package com.android.dazhihui.classic.trade.protocol;

/**
 * MD5 message digest working on 32-bit words held in longs.
 */
public class Md5Digest {
    /**
     * One 0x80 byte followed by 63 zero bytes; finish takes only as many of them as the padding
     * needs.
     */
    private static final byte[] PADDING;
    /**
     * Chaining words A to D, updated after each 64-byte block.
     */
    private long[] state = new long[4];
    /**
     * Message length in bits, low word first, then high word.
     */
    private long[] count = new long[2];
    /**
     * Bytes of the current block not yet processed; how many are held is the byte count modulo 64.
     */
    private byte[] buffer = new byte[64];
    /**
     * Filled by finish and returned by digest.
     */
    private byte[] digest = new byte[16];

    static {
        byte[] bArr = new byte[64];
        bArr[0] = Byte.MIN_VALUE;
        PADDING = bArr;
    }

    /**
     * Each call uses its own instance, so calls share no state; the 16 bytes returned are the
     * state words in little-endian order, and a null array fails on data.length.
     */
    public static byte[] digest(byte[] data) {
        Md5Digest md5 = new Md5Digest();
        md5.reset();
        md5.update(data, data.length);
        md5.finish();
        return md5.digest;
    }

    private Md5Digest() {
    }

    /**
     * Must run before update; sets a zero length and the MD5 initial words.
     */
    private void reset() {
        this.count[0] = 0;
        this.count[1] = 0;
        this.state[0] = 1732584193;
        this.state[1] = 4023233417L;
        this.state[2] = 2562383102L;
        this.state[3] = 271733878;
    }

    /**
     * Bitwise choice: takes y where x has a 1 bit and z where it has a 0, with -1 ^ x as the
     * bitwise complement.
     */
    private long funcF(long x, long y, long z) {
        return (x & y) | ((-1 ^ x) & z);
    }

    /**
     * Takes x where z has a 1 bit and y where it has a 0.
     */
    private long funcG(long x, long y, long z) {
        return (x & z) | ((-1 ^ z) & y);
    }

    private long funcH(long x, long y, long z) {
        return x ^ (y ^ z);
    }

    /**
     * Computes y XOR (x OR NOT z).
     */
    private long funcI(long x, long y, long z) {
        return ((-1 ^ z) | x) ^ y;
    }

    // The left rotation is done on the low 32 bits of the sum.
    private long stepF(long a, long b, long c, long d, long x, long s, long t) {
        long sum = funcF(b, c, d) + x + t + a;
        // Shifting the int right unsigned by 32 - s brings its top s bits to the bottom, OR-ing
        // with the left shift completes the rotation, and adding b widens the result back to a
        // long whose upper bits are ignored.
        return ((int) sum >>> (int) (32 - s) | (int) sum << (int) s) + b;
    }

    /**
     * Same as stepF but mixes with funcG; stepH and stepI below differ only in their mixing
     * function.
     */
    private long stepG(long a, long b, long c, long d, long x, long s, long t) {
        long sum = funcG(b, c, d) + x + t + a;
        return ((int) sum >>> (int) (32 - s) | (int) sum << (int) s) + b;
    }

    private long stepH(long a, long b, long c, long d, long x, long s, long t) {
        long sum = funcH(b, c, d) + x + t + a;
        return ((int) sum >>> (int) (32 - s) | (int) sum << (int) s) + b;
    }

    private long stepI(long a, long b, long c, long d, long x, long s, long t) {
        long sum = funcI(b, c, d) + x + t + a;
        return ((int) sum >>> (int) (32 - s) | (int) sum << (int) s) + b;
    }

    /**
     * Appends length bytes of source: first fills the partly filled buffer and processes it, then
     * processes whole 64-byte blocks straight from source, and keeps any tail in buffer for the
     * next call.
     */
    private void update(byte[] source, int length) {
        int inputIndex = 0;
        byte[] x = new byte[64];
        // Bytes already waiting in buffer, from the bit count divided by 8, modulo 64.
        int index = ((int) (this.count[0] >>> 3)) & 63;
        long newCount = this.count[0] + ((long) (length << 3));
        this.count[0] = newCount;
        // Carries into the high word when the low word wraps.
        if (newCount < ((long) (length << 3))) {
            this.count[1] = this.count[1] + 1;
        }
        // length >>> 29 gives the bits of length * 8 that lie above bit 31.
        this.count[1] = this.count[1] + ((long) (length >>> 29));
        int partLength = 64 - index;
        // Example: 10 bytes buffered and length 100 give partLength 54, so 54 bytes complete the
        // block. The loop does not run, since 117 is not below 100, and the last 46 bytes go to
        // buffer at index 0.
        if (length >= partLength) {
            copyBytes(this.buffer, source, index, 0, partLength);
            transformBlock(this.buffer);
            // Each pass needs 64 more bytes past partLength; with index 0 and length 200 the loop
            // handles offsets 64 and 128 and leaves 8 bytes at offset 192.
            while (partLength + 63 < length) {
                copyBytes(x, source, 0, partLength, 64);
                transformBlock(x);
                partLength += 64;
            }
            index = 0;
            inputIndex = partLength;
        }
        // When the input did not fill the block, this appends all of it after the bytes already
        // buffered.
        copyBytes(this.buffer, source, index, inputIndex, length - inputIndex);
    }

    /**
     * Must follow all update calls; the result is read from digest afterwards.
     */
    private void finish() {
        byte[] lengthBytes = new byte[8];
        // Taken before padding because the update calls below also add to count.
        wordsToBytes(lengthBytes, this.count, 8);
        int index = ((int) (this.count[0] >>> 3)) & 63;
        // Pads to 56 bytes modulo 64 so that the 8 length bytes end a block: index 10 gives 46
        // bytes, and index 60 gives 60 bytes to reach 120.
        update(PADDING, index < 56 ? 56 - index : 120 - index);
        update(lengthBytes, 8);
        // The last update completed a block, so state now holds the final words.
        wordsToBytes(this.digest, this.state, 16);
    }

    /**
     * Runs the four MD5 rounds of 16 steps on one 64-byte block, each step using a message word, a
     * shift and an additive constant.
     */
    private void transformBlock(byte[] source) {
        long a = this.state[0];
        long b = this.state[1];
        long c = this.state[2];
        long d = this.state[3];
        long[] block = new long[16];
        bytesToWords(block, source, 64);
        // Each step replaces one register in the order A, D, C, B; the numbered names track these
        // values, so the final A, B, C and D are b16, c17, d17 and a17.
        long a1 = stepF(a, b, c, d, block[0], 7, 3614090360L);
        long a2 = stepF(d, a1, b, c, block[1], 12, 3905402710L);
        long d2 = stepF(c, a2, a1, b, block[2], 17, 606105819);
        long c2 = stepF(b, d2, a2, a1, block[3], 22, 3250441966L);
        long b2 = stepF(a1, c2, d2, a2, block[4], 7, 4118548399L);
        long a3 = stepF(a2, b2, c2, d2, block[5], 12, 1200080426);
        long d3 = stepF(d2, a3, b2, c2, block[6], 17, 2821735955L);
        long c3 = stepF(c2, d3, a3, b2, block[7], 22, 4249261313L);
        long b3 = stepF(b2, c3, d3, a3, block[8], 7, 1770035416);
        long a4 = stepF(a3, b3, c3, d3, block[9], 12, 2336552879L);
        long d4 = stepF(d3, a4, b3, c3, block[10], 17, 4294925233L);
        long c4 = stepF(c3, d4, a4, b3, block[11], 22, 2304563134L);
        long b4 = stepF(b3, c4, d4, a4, block[12], 7, 1804603682);
        long a5 = stepF(a4, b4, c4, d4, block[13], 12, 4254626195L);
        long d5 = stepF(d4, a5, b4, c4, block[14], 17, 2792965006L);
        long c5 = stepF(c4, d5, a5, b4, block[15], 22, 1236535329);
        // The second round takes message words starting at 1 and stepping by 5 modulo 16.
        long b5 = stepG(b4, c5, d5, a5, block[1], 5, 4129170786L);
        long a6 = stepG(a5, b5, c5, d5, block[6], 9, 3225465664L);
        long d6 = stepG(d5, a6, b5, c5, block[11], 14, 643717713);
        long c6 = stepG(c5, d6, a6, b5, block[0], 20, 3921069994L);
        long b6 = stepG(b5, c6, d6, a6, block[5], 5, 3593408605L);
        long a7 = stepG(a6, b6, c6, d6, block[10], 9, 38016083);
        long d7 = stepG(d6, a7, b6, c6, block[15], 14, 3634488961L);
        long c7 = stepG(c6, d7, a7, b6, block[4], 20, 3889429448L);
        long b7 = stepG(b6, c7, d7, a7, block[9], 5, 568446438);
        long a8 = stepG(a7, b7, c7, d7, block[14], 9, 3275163606L);
        long d8 = stepG(d7, a8, b7, c7, block[3], 14, 4107603335L);
        long c8 = stepG(c7, d8, a8, b7, block[8], 20, 1163531501);
        long b8 = stepG(b7, c8, d8, a8, block[13], 5, 2850285829L);
        long a9 = stepG(a8, b8, c8, d8, block[2], 9, 4243563512L);
        long d9 = stepG(d8, a9, b8, c8, block[7], 14, 1735328473);
        long c9 = stepG(c8, d9, a9, b8, block[12], 20, 2368359562L);
        // The third round starts at word 5 and steps by 3 modulo 16.
        long b9 = stepH(b8, c9, d9, a9, block[5], 4, 4294588738L);
        long a10 = stepH(a9, b9, c9, d9, block[8], 11, 2272392833L);
        long d10 = stepH(d9, a10, b9, c9, block[11], 16, 1839030562);
        long c10 = stepH(c9, d10, a10, b9, block[14], 23, 4259657740L);
        long b10 = stepH(b9, c10, d10, a10, block[1], 4, 2763975236L);
        long a11 = stepH(a10, b10, c10, d10, block[4], 11, 1272893353);
        long d11 = stepH(d10, a11, b10, c10, block[7], 16, 4139469664L);
        long c11 = stepH(c10, d11, a11, b10, block[10], 23, 3200236656L);
        long b11 = stepH(b10, c11, d11, a11, block[13], 4, 681279174);
        long a12 = stepH(a11, b11, c11, d11, block[0], 11, 3936430074L);
        long d12 = stepH(d11, a12, b11, c11, block[3], 16, 3572445317L);
        long c12 = stepH(c11, d12, a12, b11, block[6], 23, 76029189);
        long b12 = stepH(b11, c12, d12, a12, block[9], 4, 3654602809L);
        long a13 = stepH(a12, b12, c12, d12, block[12], 11, 3873151461L);
        long d13 = stepH(d12, a13, b12, c12, block[15], 16, 530742520);
        long c13 = stepH(c12, d13, a13, b12, block[2], 23, 3299628645L);
        // The fourth round starts at word 0 and steps by 7 modulo 16.
        long b13 = stepI(b12, c13, d13, a13, block[0], 6, 4096336452L);
        long a14 = stepI(a13, b13, c13, d13, block[7], 10, 1126891415);
        long d14 = stepI(d13, a14, b13, c13, block[14], 15, 2878612391L);
        long c14 = stepI(c13, d14, a14, b13, block[5], 21, 4237533241L);
        long b14 = stepI(b13, c14, d14, a14, block[12], 6, 1700485571);
        long a15 = stepI(a14, b14, c14, d14, block[3], 10, 2399980690L);
        long d15 = stepI(d14, a15, b14, c14, block[10], 15, 4293915773L);
        long c15 = stepI(c14, d15, a15, b14, block[1], 21, 2240044497L);
        long b15 = stepI(b14, c15, d15, a15, block[8], 6, 1873313359);
        long a16 = stepI(a15, b15, c15, d15, block[15], 10, 4264355552L);
        long d16 = stepI(d15, a16, b15, c15, block[6], 15, 2734768916L);
        long c16 = stepI(c15, d16, a16, b15, block[13], 21, 1309151649);
        long b16 = stepI(b15, c16, d16, a16, block[4], 6, 4149444226L);
        long a17 = stepI(a16, b16, c16, d16, block[11], 10, 3174756917L);
        long d17 = stepI(d16, a17, b16, c16, block[2], 15, 718787259);
        long c17 = stepI(c16, d17, a17, b16, block[9], 21, 3951481745L);
        // Adds the block's result to the chaining words; the sums may grow past 32 bits, but only
        // the low bits are used.
        this.state[0] += b16;
        this.state[1] += c17;
        this.state[2] += d17;
        this.state[3] += a17;
    }

    /**
     * Writes targetLength / 4 words, least significant byte first, and the masks keep only the low
     * 32 bits of each long; for count this yields the 64-bit length, low word first.
     */
    private void wordsToBytes(byte[] target, long[] source, int targetLength) {
        int wordIndex = 0;
        int byteIndex = 0;
        while (byteIndex < targetLength) {
            target[byteIndex] = (byte) ((int) (255 & source[wordIndex]));
            target[byteIndex + 1] = (byte) ((int) ((source[wordIndex] >>> 8) & 255));
            target[byteIndex + 2] = (byte) ((int) ((source[wordIndex] >>> 16) & 255));
            target[byteIndex + 3] = (byte) ((int) ((source[wordIndex] >>> 24) & 255));
            wordIndex++;
            byteIndex += 4;
        }
    }

    /**
     * Reads sourceLength / 4 little-endian words, so the bytes 0x01 0x02 0x03 0x04 become
     * 0x04030201.
     */
    private void bytesToWords(long[] target, byte[] source, int sourceLength) {
        int wordIndex = 0;
        int byteIndex = 0;
        while (byteIndex < sourceLength) {
            target[wordIndex] = toUnsigned(source[byteIndex]) | (toUnsigned(source[byteIndex + 1]) << 8) | (toUnsigned(source[byteIndex + 2]) << 16) | (toUnsigned(source[byteIndex + 3]) << 24);
            wordIndex++;
            byteIndex += 4;
        }
    }

    private void copyBytes(byte[] target, byte[] source, int targetIndex, int sourceIndex, int length) {
        for (int i = 0; i < length; i++) {
            target[targetIndex + i] = source[sourceIndex + i];
        }
    }

    /**
     * Maps a negative byte into 0 to 255 so it does not sign-extend into the word: -1 becomes 255.
     */
    private long toUnsigned(byte b) {
        if (b >= 0) {
            return (long) b;
        }
        return b & 255;
    }
}
