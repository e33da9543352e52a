/*
 * Wraps a byte array as ResponseData; getData returns that same array, or null after the
 * no-argument constructor.
 */
package com.android.dazhihui.classic.network;

public class BytesPayload implements ResponseData {
    private byte[] data;

    public BytesPayload() {
    }

    public BytesPayload(byte[] data) {
        this.data = data;
    }

    /**
     * 返回字节
     */
    public byte[] getData() {
        return data;
    }
}
