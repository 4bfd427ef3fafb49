/*
 * Shows the saved player name in a text field and writes the edited, trimmed name back whenever
 * the screen pauses.
 */
package pl.sybedor.papersoccer.settings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import pl.sybedor.papersoccer.R;

/**
 * Lets the player set the name that AppSettings.getPlayerName() returns.
 */
public class SettingsActivity extends Activity {
    private EditText nameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        nameText = findViewById(R.id.nameTxt);
        nameText.setText(AppSettings.getInstance(this).getPlayerName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // An empty name falls back to the default one.
        String name = nameText.getText().toString().trim();
        // Saving in onPause stores the name whenever the screen is left, with no save button. It
        // writes the key "player_name", which getPlayerName reads.
        AppSettings.getInstance(this).preferences.edit()
                .putString("player_name", name.isEmpty() ? getString(R.string.default_player_name) : name)
                .apply();
    }
}
