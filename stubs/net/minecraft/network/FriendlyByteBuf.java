/* Stand-in for the Minecraft 26.2 client (Mojang names), which no registry serves: plain, only what the mod and the launcher call. */
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** A byte buffer with separate read and write positions, big-endian, strings as VarInt length and UTF-8. */
public class FriendlyByteBuf {
    private byte[] bytes;
    private int readerIndex;
    private int writerIndex;

    /**
     * Takes a byte array and reads from a private copy of it, unlike Minecraft, whose constructor
     * wraps a Netty ByteBuf and shares that buffer's data.
     */
    public FriendlyByteBuf(byte[] contents) {
        this.bytes = contents.clone();
        this.writerIndex = contents.length;
    }

    public FriendlyByteBuf() {
        this(new byte[0]);
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(bytes, writerIndex);
    }

    private ByteBuffer take(int count) {
        if (readableBytes() < count) {
            throw new IndexOutOfBoundsException("Need " + count + " bytes, " + readableBytes() + " left");
        }
        ByteBuffer view = ByteBuffer.wrap(bytes, readerIndex, count);
        readerIndex += count;
        return view;
    }

    private ByteBuffer put(int count) {
        if (writerIndex + count > bytes.length) {
            bytes = Arrays.copyOf(bytes, Math.max(16, (writerIndex + count) * 2));
        }
        ByteBuffer view = ByteBuffer.wrap(bytes, writerIndex, count);
        writerIndex += count;
        return view;
    }

    public FriendlyByteBuf writeByte(int value) {
        put(1).put((byte) value);
        return this;
    }

    public byte readByte() {
        return take(1).get();
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public FriendlyByteBuf writeInt(int value) {
        put(4).putInt(value);
        return this;
    }

    public int readInt() {
        return take(4).getInt();
    }

    public FriendlyByteBuf writeFloat(float value) {
        put(4).putFloat(value);
        return this;
    }

    public float readFloat() {
        return take(4).getFloat();
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalArgumentException("VarInt too big");
    }

    /** Writes a string of at most maxLength characters; a longer one is refused. */
    public FriendlyByteBuf writeUtf(String text, int maxLength) {
        // This stub refuses with IllegalArgumentException and checks only the character count,
        // where Minecraft throws Netty's EncoderException and also refuses an encoded form longer
        // than its byte limit.
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(utf8.length);
        put(utf8.length).put(utf8);
        return this;
    }

    /** Reads a string; one longer than maxLength characters is refused, not cut. */
    public String readUtf(int maxLength) {
        int length = readVarInt();
        // Both length checks throw IllegalArgumentException here, where Minecraft throws Netty's
        // DecoderException, so a catch of that type misses them.
        if (length < 0 || length > maxLength * 3) {
            throw new IllegalArgumentException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
        }
        String text = StandardCharsets.UTF_8.decode(take(length)).toString();
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
        }
        return text;
    }
}
