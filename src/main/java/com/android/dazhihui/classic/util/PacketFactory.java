package com.android.dazhihui.classic.util;

import com.android.dazhihui.classic.net.PacketWriter;

public final class PacketFactory {

    /** Creates a new packet of type 2989. */
    public static PacketWriter newPacket() {
        PacketWriter request = new PacketWriter(2989);
        return request;
    }
}
