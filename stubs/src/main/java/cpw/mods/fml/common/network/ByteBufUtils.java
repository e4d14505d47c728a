package cpw.mods.fml.common.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.Charset;

/**
 * Stand-in of FML's ByteBufUtils: UTF-8 strings behind a varint byte length of at most two bytes,
 * so a string of 16384 bytes or more is refused, as FML refuses it.
 */
public class ByteBufUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static void writeUTF8String(ByteBuf to, String string) {
        byte[] bytes = string.getBytes(UTF8);
        int n = bytes.length;
        if (n >= 1 << 14) throw new IllegalArgumentException("string longa demais: " + n + " bytes");
        while ((n & ~0x7F) != 0) {
            to.writeByte((n & 0x7F) | 0x80);
            n >>>= 7;
        }
        to.writeByte(n);
        to.writeBytes(bytes);
    }

    public static String readUTF8String(ByteBuf from) {
        int n = 0;
        int shift = 0;
        byte b;
        do {
            b = from.readByte();
            n |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return from.readBytes(n).toString(UTF8);
    }
}
