/*
 * Keeps a single AppSettings over the private preferences file "settings" and reads or writes the
 * player's name, the last field size and a signed-in flag.
 */
package pl.sybedor.papersoccer.settings;

import android.content.Context;
import android.content.SharedPreferences;

import pl.sybedor.papersoccer.R;

/**
 * One instance over the app's shared preferences.
 */
public final class AppSettings {
    private static AppSettings instance;

    public final SharedPreferences preferences;
    private final Context context;
    private final String defaultName;

    private AppSettings(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        defaultName = context.getString(R.string.default_player_name);
    }

    public static synchronized AppSettings getInstance(Context context) {
        Context application = context.getApplicationContext();
        // Keyed to the application context, so an activity's context is never held. The instance
        // is rebuilt only when a different application context arrives.
        if (instance == null || instance.context != application)
            instance = new AppSettings(application);
        return instance;
    }

    public String getPlayerName() {
        // Falls back to the name from resources when none was saved.
        return preferences.getString("player_name", defaultName);
    }

    public int getLastFieldSize() {
        // Medium (1) when no size has been saved.
        return preferences.getInt("last_field_size", 1);
    }

    public void setLastFieldSize(int size) {
        preferences.edit().putInt("last_field_size", size).apply();
    }

    public void onSignedIn() {
        preferences.edit().putBoolean("signed_in", true).apply();
    }
}
