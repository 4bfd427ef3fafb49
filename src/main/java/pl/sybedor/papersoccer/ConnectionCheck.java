/*
 * Static helpers, with no instances: one reports whether an active network is connected, the other
 * shows the long no-connection toast when it is not.
 */
package pl.sybedor.papersoccer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public final class ConnectionCheck {
    private ConnectionCheck() {
    }

    public static boolean isAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as unavailable.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showUnavailable(Context context) {
        Toast.makeText(context, R.string.no_connection, Toast.LENGTH_LONG).show();
    }
}
