/*
 * Hosts one game screen. On first creation it picks the game fragment from the intent's extras and
 * adds it to R.id.gameLayout under the tag "GameFragment". closeGame later finds the fragment by
 * that same tag, so it can stop the computer player or close the network connection before the
 * activity finishes.
 */
package pl.sybedor.papersoccer.game;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import pl.sybedor.papersoccer.R;
import pl.sybedor.papersoccer.game.multiplayer.BluetoothGuestGame;
import pl.sybedor.papersoccer.game.multiplayer.BluetoothHostGame;
import pl.sybedor.papersoccer.game.multiplayer.MultiplayerGameFragment;
import pl.sybedor.papersoccer.game.multiplayer.WifiGuestGame;
import pl.sybedor.papersoccer.game.multiplayer.WifiHostGame;

/**
 * Puts the game of the "game_players_type" extra into R.id.gameLayout: 0 against the computer,
 * 1 two players on this device, 2 Play Services, 3 Wi-Fi and 4 Bluetooth, host or guest by
 * "host_guest".
 */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // Only on first creation: GameFragment retains its instance, so after recreation the
        // fragment manager brings the old fragment back, and adding another one would stack a
        // second game.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // Read for types 3 and 4 only; when absent the device joins as guest.
            boolean host = intent.getBooleanExtra("host_guest", false);
            GameFragment fragment;
            switch (intent.getIntExtra("game_players_type", 0)) {
                case 2:
                    fragment = new MultiplayerGameFragment();
                    break;
                case 3:
                    fragment = host ? new WifiHostGame() : new WifiGuestGame();
                    break;
                case 4:
                    fragment = host ? new BluetoothHostGame() : new BluetoothGuestGame();
                    break;
                // Types 0 and 1, and any unknown type, get the plain GameFragment, which reads the
                // type itself to decide whether the computer plays.
                default:
                    fragment = new GameFragment();
            }
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.gameLayout, fragment, "GameFragment");
            ft.commit();
        }
    }

    /** Closes the game's connection and leaves the game. */
    public void closeGame() {
        GameFragment fragment = (GameFragment) getFragmentManager().findFragmentByTag("GameFragment");
        // Null when no fragment was added under the tag; the activity still finishes.
        if (fragment != null)
            fragment.closeConnection();
        finish();
    }

    public void onWaitCancelled() {
        closeGame();
    }
}
