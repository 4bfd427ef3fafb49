/*
 * Builds, encodes and decodes the messages two devices exchange. Factory methods pack each type's
 * fields into data, and toBytes frames a message. parse splits a read buffer into whole messages,
 * and keepRest moves the unread tail to the front. A reader calls parse on the bytes so far, then
 * keepRest with the same count and list, and appends the next read after the returned length.
 * getName, getPlayer and getState read the fields back by type and give null for types that don't
 * carry them.
 */
package pl.sybedor.papersoccer.objects;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A message between two devices. On the wire: the type byte, the data length in two bytes (big
 * endian), then the data. Types: 0 hello from the guest (its name), 1 hello from the host (the
 * field size and half line bytes, then its name), 2 ack, 3 moved (the direction byte, then the
 * history), 4 undone, 5 turn ended (the history), 6 restart proposed, 7 restart confirmed,
 * 8 handshake (the name, then a random byte), 100 keep-alive ping.
 */
public final class GameMessage {
    /**
     * Both ends encode and decode text with it, so names and histories come back as sent.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Only its low byte goes on the wire, so parse gives back values 0..255.
     */
    public int type;
    public byte[] data;

    public GameMessage(int type) {
        this(type, new byte[0]);
    }

    private GameMessage(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    private static byte[] join(byte[] head, byte[] tail) {
        byte[] bytes = Arrays.copyOf(head, head.length + tail.length);
        System.arraycopy(tail, 0, bytes, head.length, tail.length);
        return bytes;
    }

    public static GameMessage hello(String name) {
        return new GameMessage(0, name.getBytes(UTF8));
    }

    public static GameMessage hello(String name, Player player) {
        // One byte each for size and half line; getPlayer reads them from data[0] and data[1], and
        // getName starts at index 2.
        byte[] options = {(byte) player.size, (byte) (player.halfLine ? 1 : 0)};
        return new GameMessage(1, join(options, name.getBytes(UTF8)));
    }

    public static GameMessage ack() {
        return new GameMessage(2);
    }

    public static GameMessage moved(int direction, String state) {
        // The direction is one byte at index 0, which is why getState for type 3 starts at 1.
        return new GameMessage(3, join(new byte[]{(byte) direction}, state.getBytes(UTF8)));
    }

    public static GameMessage undone(String state) {
        return new GameMessage(4, state.getBytes(UTF8));
    }

    public static GameMessage turnEnded(String state) {
        return new GameMessage(5, state.getBytes(UTF8));
    }

    public static GameMessage proposeRestart() {
        return new GameMessage(6);
    }

    public static GameMessage confirmRestart() {
        return new GameMessage(7);
    }

    public static GameMessage createHandshake(byte randomByte, String name) {
        // The random byte goes after the name so getName can take all but the last byte.
        return new GameMessage(8, join(name.getBytes(UTF8), new byte[]{randomByte}));
    }

    public String getName() {
        switch (type) {
            case 0: return text(0, data.length);
            case 1: return text(2, data.length);
            // An empty handshake gives to = -1, and text then returns an empty string instead of
            // throwing.
            case 8: return text(0, data.length - 1);
            default: return null;
        }
    }

    public Player getPlayer() {
        // Gives null when data is shorter than two bytes. The signed byte holds the sizes 0..2
        // unchanged.
        return type == 1 && data.length >= 2 ? new Player(data[0], data[1] != 0) : null;
    }

    public String getState() {
        switch (type) {
            case 3: return text(1, data.length);
            case 4:
            case 5: return text(0, data.length);
            default: return null;
        }
    }

    private String text(int from, int to) {
        // A reversed range gives an empty string; this covers data shorter than the fields before
        // the text, e.g. a type 1 message with one byte.
        return from <= to ? new String(data, from, to - from, UTF8) : "";
    }

    public byte[] toBytes() {
        byte[] bytes = new byte[3 + data.length];
        bytes[0] = (byte) type;
        // The length goes out as two big-endian bytes, only its low 16 bits; 300 bytes gives 0x01
        // then 0x2C.
        bytes[1] = (byte) (data.length >> 8);
        bytes[2] = (byte) data.length;
        System.arraycopy(data, 0, bytes, 3, data.length);
        return bytes;
    }

    /** Every whole message in the first count bytes of buffer; a cut-off message at the end is left out. */
    public static List<GameMessage> parse(byte[] buffer, int count) {
        List<GameMessage> messages = new ArrayList<>();
        int at = 0;
        while (at + 3 <= count) {
            // The & 0xff undoes the sign extension of byte, so 0x01, 0x2C reads as 300 and not as
            // a negative number.
            int length = (buffer[at + 1] & 0xff) << 8 | buffer[at + 2] & 0xff;
            // A message whose data runs past count stays in the buffer for the next read.
            if (at + 3 + length > count) break;
            messages.add(new GameMessage(buffer[at] & 0xff, Arrays.copyOfRange(buffer, at + 3, at + 3 + length)));
            at += 3 + length;
        }
        return messages;
    }

    /**
     * Moves what follows the parsed messages in the first count bytes of buffer, the start of a
     * message cut off by the read, to the front of buffer; returns how many bytes that is.
     */
    public static int keepRest(byte[] buffer, int count, List<GameMessage> messages) {
        int at = 0;
        for (GameMessage message : messages) {
            // Adds up the framed size of each parsed message; messages must be the list parse
            // returned for these count bytes, or the offset won't match.
            at += 3 + message.data.length;
        }
        // arraycopy copies overlapping ranges within one array correctly, so the tail moves left
        // in place; with nothing left over it copies zero bytes.
        System.arraycopy(buffer, at, buffer, 0, count - at);
        return count - at;
    }
}
