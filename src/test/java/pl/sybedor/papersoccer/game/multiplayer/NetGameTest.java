/*
 * Runs a host and a guest GameActivity side by side in one Robolectric run and checks they meet
 * over a loopback TCP socket or over shadowed Bluetooth sockets, take on the host's field, mirror
 * each other's moves, undo, goal, restart and closing. The helpers reach into fragments and
 * private fields by reflection, and await polls the main looper until a condition holds. Both
 * screens share one preferences store, so the player name is set before each screen opens and set
 * back to the host's name once the guest's hello has left. For Bluetooth, radio is replaced once
 * both sockets exist, so every polling round carries the written bytes between them.
 */
package pl.sybedor.papersoccer.game.multiplayer;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Point;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import pl.sybedor.papersoccer.R;
import pl.sybedor.papersoccer.game.GameActivity;
import pl.sybedor.papersoccer.objects.FieldView;
import pl.sybedor.papersoccer.objects.Game;
import pl.sybedor.papersoccer.objects.Player;
import pl.sybedor.papersoccer.settings.AppSettings;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Two game screens in one run, host and guest, meeting over Wi-Fi (127.0.0.1) or Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class NetGameTest {
    /** Run before each idle: the test carries Bluetooth bytes as the radio would. */
    private Runnable radio = () -> { };

    /**
     * Type 3 opens the Wi-Fi screens and 4 the Bluetooth ones in these tests; host chooses the
     * side, and options is the field that side asks for.
     */
    private static GameActivity open(int type, boolean host, Player options, String name) {
        name(name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("game_players_type", type)
                .putExtra("field_options", options).putExtra("host_guest", host);
        // setup() takes the activity through create, start and resume; the idle that follows runs
        // what those steps posted, such as the dialogs later looked up by tag.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static void name(String name) {
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).preferences.edit().putString("player_name", name).apply();
    }

    private static MultiGameFragment game(GameActivity a) {
        return (MultiGameFragment) a.getFragmentManager().findFragmentByTag("GameFragment");
    }

    private static Game state(GameActivity a) {
        // Reads the fragment's private field game, so the tests can compare history and board
        // without going through the views.
        return ReflectionHelpers.getField(game(a), "game");
    }

    private static AlertDialog dialog(GameActivity a, String tag) {
        DialogFragment d = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
        // Gives null while no fragment with that tag is attached, which is what the await
        // conditions test to see a dialog open or close.
        return d == null ? null : (AlertDialog) d.getDialog();
    }

    private static String message(GameActivity a, String tag) {
        return shadowOf(dialog(a, tag)).getMessage().toString();
    }

    private static String text(GameActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The FieldView's listener: set only on the side whose turn it is. */
    private static FieldView.FieldViewListener turn(GameActivity a) {
        // It is null on the side that must wait, so the same call both plays moves and shows whose
        // turn it is.
        return ReflectionHelpers.getField(a.findViewById(R.id.fieldView), "listener");
    }

    private static void move(GameActivity a, int x, int y) {
        // A tap and a release on the same grid point make one step; the points are field
        // coordinates, as in GameRulesTest, where the ball starts at (3, 4).
        turn(a).onFieldTap(new Point(x, y));
        turn(a).onFieldReleased(new Point(x, y));
    }

    /**
     * Up to 1000 rounds of 10 ms, so about ten seconds of sleep at most. radio runs first, so
     * bytes written in the last round arrive before the looper runs the handlers that read them.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            radio.run();
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Host and guest meet: both wait dialogs close, each shows the other's name. */
    private void meet(GameActivity host, GameActivity guest) throws InterruptedException {
        await(() -> host.getFragmentManager().findFragmentByTag("HostDialog") == null && guest.getFragmentManager().findFragmentByTag("ProgressingDialog") == null);
        assertEquals("Ann", text(host, R.id.playerTwoTxt));
        assertEquals("Bob", text(guest, R.id.playerOneTxt));
        // The guest asked for Player(1, false) but now holds the host's field: size 0 gives width
        // 6, and halfLine is the host's true.
        assertEquals(6, state(guest).board.width);
        assertTrue(state(guest).player.halfLine);
    }

    @Test
    public void wifiHostAndGuestPlayAGameAndTheNext() throws Exception {
        GameActivity host = open(3, true, new Player(0, true), "Bob");
        String address = message(host, "HostDialog");
        // The port is what follows the last ':' in the host's message; it must lie in the five
        // ports 24562 to 24566.
        int port = Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
        assertTrue(address, port >= 24562 && port <= 24566);
        GameActivity guest = open(3, false, new Player(1, false), "Ann");
        AlertDialog join = dialog(guest, "GuestWifiDialog");
        ((EditText) join.findViewById(R.id.ipTxt)).setText("127.0.0.1");
        ((EditText) join.findViewById(R.id.portTxt)).setText(String.valueOf(port));
        join.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Connect runs; the guest's hello carries "Ann" and reaches the host's handler, not yet run.
        for (int i = 0; i < 500 && !game(host).handler.hasMessages(0); i++) {
            if (game(guest).session == null) shadowOf(getMainLooper()).runOneTask();
            else Thread.sleep(10);
        }
        // The hello already carries "Ann"; the shared preference goes back to "Bob" before the
        // host answers, so meet can find each name on the other side.
        name("Bob");
        meet(host, guest);

        move(host, 3, 3);
        // A step up shows on the other side as history digit 0; resumeGame then appends '|' and
        // passes the turn.
        await(() -> state(guest).history.equals("0"));
        // Undo on the host takes the step back on both sides before the turn ends.
        host.findViewById(R.id.undoBtn1).performClick();
        await(() -> state(guest).history.isEmpty());
        move(host, 3, 3);
        turn(host).resumeGame();
        await(() -> state(guest).history.equals("0|"));
        move(guest, 3, 2);
        turn(guest).resumeGame();
        await(() -> state(host).history.equals("0|0|"));
        move(host, 3, 1);
        turn(host).resumeGame();
        await(() -> state(guest).history.equals("0|0|0|"));
        move(guest, 3, 0); // the goal's mouth
        turn(guest).resumeGame();
        await(() -> state(host).history.equals("0|0|0|0|"));
        // From (3, 0) a step up reaches (3, -1), inside the goal, so the host, moving first, wins
        // and the guest's score reads 00 : 01.
        move(host, 3, -1);
        turn(host).resumeGame();
        await(() -> dialog(host, "InformationDialog") != null && dialog(guest, "InformationDialog") != null);
        assertEquals("You win!", message(host, "InformationDialog"));
        assertEquals("You lose.", message(guest, "InformationDialog"));
        assertEquals("00 : 01", text(guest, R.id.scoreTxt));

        // Only the guest presses OK, yet both sides start the "New game in" countdown.
        dialog(guest, "InformationDialog").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> text(host, R.id.tapBallTxt).startsWith("New game in") && text(guest, R.id.tapBallTxt).startsWith("New game in"));
        // Five simulated seconds pass on the main looper, so the countdown's delayed posts run
        // without real waiting.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        await(() -> dialog(host, "InformationDialog") == null && state(host).history.isEmpty() && state(guest).history.isEmpty());
        // In the new game the host again holds the turn and the guest waits.
        assertNotNull(turn(host));
        assertNull(turn(guest));

        // Closing either side makes the other report the closed connection.
        guest.closeGame();
        await(() -> dialog(host, "InformationDialog") != null);
        assertEquals("The connection was closed.", message(host, "InformationDialog"));
        host.closeGame();
    }

    @Test
    public void wifiGuestChecksAndKeepsTheAddressAndReportsAFailedConnect() throws Exception {
        int port;
        // A port that was free a moment ago and is closed again before use, so the connect attempt
        // below is expected to be refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        GameActivity guest = open(3, false, new Player(1, false), "Ann");
        AlertDialog join = dialog(guest, "GuestWifiDialog");
        EditText ip = join.findViewById(R.id.ipTxt), portTxt = join.findViewById(R.id.portTxt);
        // OK stays disabled until both fields hold a valid address and port: 65536 is above the
        // highest TCP port, and "127.0.0" has only three parts.
        assertFalse(join.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        ip.setText("127.0.0.1");
        assertTrue(join.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        portTxt.setText("65536");
        assertFalse(join.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        portTxt.setText(String.valueOf(port));
        ip.setText("127.0.0");
        assertFalse(join.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        ip.setText("127.0.0.1");
        join.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> dialog(guest, "InformationDialog") != null);
        assertEquals("Could not connect to the other player.", message(guest, "InformationDialog"));
        dialog(guest, "InformationDialog").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the failure finishes the guest screen.
        await(guest::isFinishing);

        // A fresh guest screen starts with the last address and port entered, even though that
        // connect failed.
        join = dialog(open(3, false, new Player(1, false), "Ann"), "GuestWifiDialog");
        assertEquals("127.0.0.1", ((EditText) join.findViewById(R.id.ipTxt)).getText().toString());
        assertEquals(String.valueOf(port), ((EditText) join.findViewById(R.id.portTxt)).getText().toString());
    }

    /** Moves the bytes written so far to the other side; returns how many there were. */
    private static int carry(InputStream from, OutputStream to) {
        try {
            byte[] bytes = new byte[from.available()];
            // With to == null nothing is read, so the call only counts the pending bytes and
            // leaves them to be carried later. read may return fewer than available; only what it
            // returns is written, though the count returned is still available().
            if (to != null && bytes.length > 0) to.write(bytes, 0, from.read(bytes));
            return bytes.length;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static BluetoothSocket socket(GameActivity a) {
        // socket stays null until the guest's connect has run, which the await at the hello checks
        // for.
        return ((BluetoothConnection) game(a).session).socket;
    }

    /** The guest dialog lists the found device; tapping it connects. */
    private static void connect(GameActivity guest, BluetoothDevice device) {
        // Sends the broadcast that discovery would send, so the guest dialog lists the device.
        guest.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(getMainLooper()).idle();
        ListView devices = dialog(guest, "GuestBluetoothDialog").findViewById(R.id.listView);
        // The found device sits at position 1, as its name, a line break and its address.
        assertEquals("Bob's phone\n00:11:22:AA:BB:CC", devices.getItemAtPosition(1));
        devices.performItemClick(null, 1, 1);
    }

    @Test
    public void bluetoothHostAndGuestMeetAndPlay() throws Exception {
        GameActivity host = open(4, true, new Player(0, true), "Bob");
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:CC");
        shadowOf(device).setName("Bob's phone");
        // The adapter must be on before the guest screen opens, or the device dialog is not shown.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        GameActivity guest2 = open(4, false, new Player(1, false), "Ann");
        connect(guest2, device);
        // The shadow server socket accepts a connection from this device and gives the host's end
        // of it.
        BluetoothSocket hostSocket = shadowOf(((BluetoothConnection) game(host).session).serverSocket).deviceConnected(device);
        // The guest's hello, carrying "Ann", is on the air before the host answers.
        await(() -> socket(guest2) != null && carry(shadowOf(socket(guest2)).getOutputStreamSink(), null) > 0);
        BluetoothSocket guestSocket = socket(guest2);
        name("Bob");
        // Each round copies guest to host, then host to guest, so an answer written while one
        // round runs arrives in the next.
        radio = () -> {
            carry(shadowOf(guestSocket).getOutputStreamSink(), shadowOf(hostSocket).getInputStreamFeeder());
            carry(shadowOf(hostSocket).getOutputStreamSink(), shadowOf(guestSocket).getInputStreamFeeder());
        };
        meet(host, guest2);

        move(host, 3, 3);
        await(() -> state(guest2).history.equals("0"));
        turn(host).resumeGame();
        await(() -> state(guest2).history.equals("0|") && turn(guest2) != null);
        host.closeGame();
        guest2.closeGame();
    }

    @Test
    public void bluetoothGuestReportsAFailedConnect() throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:CC");
        shadowOf(device).setName("Bob's phone");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        GameActivity guest = open(4, false, new Player(1, false), "Ann");
        // Turning the adapter off after the dialog is shown makes the connect attempt fail.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        connect(guest, device);
        await(() -> dialog(guest, "InformationDialog") != null);
        assertEquals("Could not connect to the other player.", message(guest, "InformationDialog"));
    }
}
