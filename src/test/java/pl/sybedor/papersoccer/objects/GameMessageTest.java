/*
 * Writes every kind of message into one stream and parses it back, checking each type and data
 * block, the name, player, state and handshake accessors, and that parsing stops at the given
 * length and skips a message cut short.
 */
package pl.sybedor.papersoccer.objects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GameMessageTest {
    @Test
    public void messagesReadBackFromOneBuffer() throws Exception {
        // 150 copies of "7|", a 300-character state.
        String longState = new String(new char[150]).replace("\0", "7|");
        // The second name has non-ASCII letters, so multi-byte text has to round-trip.
        GameMessage[] sent = {GameMessage.hello("Ala"), GameMessage.hello("Żółw", new Player(2, true)),
                GameMessage.hello("Ed", new Player(0, false)), GameMessage.ack(), GameMessage.moved(5, "01|2"),
                GameMessage.undone("0|"), GameMessage.turnEnded(longState), GameMessage.proposeRestart(),
                GameMessage.confirmRestart(), GameMessage.createHandshake((byte) -7, "Bob"), new GameMessage(100)};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int cut = 0;
        for (GameMessage m : sent) {
            // Type 5 is the turnEnded message with the long state; cut lands 200 bytes into it, so
            // parsing up to cut yields the six messages before it.
            if (m.type == 5) cut = out.size() + 200;
            out.write(m.toBytes());
        }
        // Five zero bytes past the written length: parse must stop at the length it is given, not
        // at the array's end.
        byte[] bytes = Arrays.copyOf(out.toByteArray(), out.size() + 5);
        List<GameMessage> got = GameMessage.parse(bytes, out.size());
        assertEquals(sent.length, got.size());
        // A hello with a Player reads back as type 1 and a plain one as 0; the unknown type 100
        // still round-trips.
        int[] types = {0, 1, 1, 2, 3, 4, 5, 6, 7, 8, 100};
        for (int i = 0; i < sent.length; i++) {
            assertEquals(types[i], got.get(i).type);
            assertArrayEquals(sent[i].data, got.get(i).data);
        }
        assertEquals("Ala", got.get(0).getName());
        assertEquals("Żółw", got.get(1).getName());
        assertEquals(2, got.get(1).getPlayer().size);
        assertTrue(got.get(1).getPlayer().halfLine);
        assertEquals("Ed", got.get(2).getName());
        assertEquals(0, got.get(2).getPlayer().size);
        assertFalse(got.get(2).getPlayer().halfLine);
        assertEquals(5, got.get(4).data[0]);
        assertEquals("01|2", got.get(4).getState());
        assertEquals("0|", got.get(5).getState());
        assertEquals(longState, got.get(6).getState());
        assertEquals("Bob", got.get(9).getName());
        // The handshake's byte (-7) is the last one of its data.
        assertEquals(-7, got.get(9).data[got.get(9).data.length - 1]);

        assertEquals(6, GameMessage.parse(bytes, cut).size());
        // One byte short loses only the last message, and two bytes give none.
        assertEquals(sent.length - 1, GameMessage.parse(bytes, out.size() - 1).size());
        assertEquals(0, GameMessage.parse(bytes, 2).size());
    }
}
