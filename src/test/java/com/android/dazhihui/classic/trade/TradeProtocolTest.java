package com.android.dazhihui.classic.trade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.dazhihui.classic.net.NetConfig;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.socket.FramedSocketClient;
import com.android.dazhihui.classic.trade.protocol.CryptoUtil;
import com.android.dazhihui.classic.trade.protocol.DataPacket;
import com.android.dazhihui.classic.trade.protocol.Md5Digest;
import com.android.dazhihui.classic.trade.protocol.TradeResult;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The trade wire's rules: trade text rows and fields, blocks, the handshake check, framed replies. */
@RunWith(RobolectricTestRunner.class)
public class TradeProtocolTest {
    @Test
    public void tradeTextGivesHeaderRowsAndFields() {
        TradeResult r = TradeResult.parse(("11154\u00011289=3\u000121000=2\u00011021=3\u00011019=A1"
                + "\u00011021=2\u00011019=B1").getBytes(StandardCharsets.UTF_8));
        assertTrue(r.isSuccess());
        assertEquals(2, r.getRowCount());
        assertEquals(3, r.getInt("1289"));
        assertEquals("B1", r.get(1, "1019"));
        assertEquals(null, r.get(2, "1019"));
        TradeResult refused = TradeResult.parse("11100\u00011208=交易密码错误".getBytes(StandardCharsets.UTF_8));
        assertFalse(refused.isSuccess());
        assertEquals("交易密码错误", refused.getMessage());
        TradeResult request = TradeResult.parse(new TradeResult("11134").put("1206", 0).put("1277", "20").toBytes());
        assertEquals("20", request.getString("1277"));
        assertEquals(0, request.getRowCount());
    }

    @Test
    public void blocksComeBackAsEncodedBehindAHeader() {
        byte[] body = DataPacket.encode(new DataPacket[] {new DataPacket(13, new byte[] {1, 2, 3}),
                new DataPacket("11104".getBytes(StandardCharsets.UTF_8))});
        byte[] reply = new byte[22 + body.length]; // a reply as the socket gives it: header, then the blocks
        System.arraycopy(body, 0, reply, 22, body.length);
        DataPacket[] blocks = DataPacket.decode(reply);
        assertEquals(2, blocks.length);
        assertArrayEquals(new byte[] {1, 2, 3}, blocks[0].getData());
        assertEquals("11104", new String(blocks[1].getData(), StandardCharsets.UTF_8));
    }

    @Test
    public void handshakeCheckFailsUnderAnotherKey() throws Exception {
        byte[] s = DataPacket.randomBytes(16);
        byte[] clientRandom = DataPacket.randomBytes(16);
        byte[] key = Md5Digest.digest(concat(s, "Example Broker A".getBytes(StandardCharsets.UTF_8), clientRandom));
        Cipher aes = Cipher.getInstance("AES/ECB/NoPadding"); // as the server makes irnd
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] irnd = aes.doFinal(s);
        assertTrue(DataPacket.bytesEqual(s, CryptoUtil.decrypt(irnd, key)));
        byte[] other = Md5Digest.digest(concat(s, "Example Broker B".getBytes(StandardCharsets.UTF_8), clientRandom));
        assertFalse(DataPacket.bytesEqual(s, CryptoUtil.decrypt(irnd, other)));
    }

    private static byte[] concat(byte[] a, byte[] b, byte[] c) {
        byte[] r = Arrays.copyOf(a, a.length + b.length + c.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        System.arraycopy(c, 0, r, a.length + b.length, c.length);
        return r;
    }

    @Test
    public void aReplyFailingItsChecksumStillAnswersItsRequest() throws Exception {
        String tradeAddress = NetConfig.tradeAddress;
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            FramedSocketClient client = new FramedSocketClient();
            client.setRunning(true);
            client.connect("127.0.0.1", server.getLocalPort());
            NetConfig.tradeAddress = "127.0.0.1:" + server.getLocalPort();
            try (Socket peer = server.accept()) {
                byte[] frame = new byte[22 + 3]; // checksum 0 over the header and a 3-byte body
                frame[18] = 3;
                peer.getOutputStream().write(frame);
                byte[] reply = null;
                for (int i = 0; i < 100 && reply == null; i++) {
                    Thread.sleep(20);
                    reply = client.receive();
                }
                ResponsePacket response = new ResponsePacket();
                response.setPacketType(21000);
                response.dispatchResponse(reply); // what SocketManager does with its request's reply
                assertNull(response.getEntrustments());
            }
        } finally {
            NetConfig.tradeAddress = tradeAddress;
        }
    }
}
