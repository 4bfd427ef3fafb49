/*
 * Hosts the app's fragments and manages sign-in to Google Play Games through one GoogleApiClient.
 * The client and the sign state are kept in a retained PersistentFragment, so they survive
 * activity recreation. onCreate builds or recovers them, onResume works out the state again from
 * the client, and onPause writes it back. Clicks and client callbacks change signState and then
 * call updateUi, which sets the sign-in and sign-out buttons and refreshes MultiFragment's button
 * if that fragment is present. A failed connection that has a resolution continues in
 * onActivityResult with request code 1.
 */
package pl.sybedor.papersoccer;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import pl.sybedor.papersoccer.settings.AppSettings;

public class MainActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {
    /**
     * Sign states as plain int constants, used in switch cases and read by MultiFragment. values()
     * returns a clone, so callers cannot change the shared array.
     */
    final static class SignState {
        public static final int SIGNED_OUT = 1;
        public static final int SIGNING_IN = 2;
        public static final int SIGNED_IN = 3;
        public static final int ERROR = 4;

        public static int[] values()
        {
            return vals.clone();
        }

        protected SignState() {
        }

        private static final int[] vals;

        static
        {
            vals = new int[] {SIGNED_OUT, SIGNING_IN, SIGNED_IN, ERROR};
        }
    }

    /**
     * setRetainInstance(true) keeps this fragment across configuration changes, so the client it
     * holds is not rebuilt when the activity is recreated. The framework needs the public
     * no-argument constructor to create it.
     */
    public static final class PersistentFragment extends Fragment {
        public GoogleApiClient apiClient;
        public int signState;

        public PersistentFragment() {
            setRetainInstance(true);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        settings = AppSettings.getInstance(getApplicationContext());
        // Null only on first creation. The client and both fragments are built once here; on
        // recreation the fragment is looked up by tag instead, and the retained client calls back
        // into this activity from now on.
        if (savedInstanceState == null) {
            persistentFragment = new PersistentFragment();
            persistentFragment.apiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
                    .addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
            // Both copies start as SIGNED_OUT; after that, onPause keeps the fragment's copy in
            // step.
            signState = SignState.SIGNED_OUT;
            persistentFragment.signState = signState;
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(persistentFragment, "PersistentFragment");
            ft.add(R.id.mainLayout, new MainFragment(), "MainFragment");
            ft.commit();
        }
        else { // Restoring from activity recreation
            persistentFragment = (PersistentFragment)getFragmentManager()
                    .findFragmentByTag("PersistentFragment");
            // The previous instance unregistered itself in onDestroy, so the new instance
            // registers here to receive connection results.
            persistentFragment.apiClient.registerConnectionCallbacks(this);
            persistentFragment.apiClient.registerConnectionFailedListener(this);
        }
        // Set here as well as in onResume: a sign-in result can arrive before onResume.
        apiClient = persistentFragment.apiClient;
        signOutButton = findViewById(R.id.signOutBtn);
        signOutButton.setOnClickListener(this);
        signInButton = findViewById(R.id.signInBtn);
        signInButton.setOnClickListener(this);
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored signState is always overwritten below. It comes from isConnected(), then
        // isConnecting(), or is SIGNED_OUT when there is no client.
        apiClient = persistentFragment.apiClient;
        signState = persistentFragment.signState;
        if (apiClient != null) {
            if (apiClient.isConnected())
                signState = SignState.SIGNED_IN;
            else if (apiClient.isConnecting())
                signState = SignState.SIGNING_IN;
            else
                signState = SignState.SIGNED_OUT;
        }
        else {
            signState = SignState.SIGNED_OUT;
        }
        updateUi();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved so the last state is kept in the retained fragment across recreation.
        persistentFragment.signState = signState;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the retained client from calling back into this destroyed activity; a recreated
        // activity registers again in onCreate.
        apiClient.unregisterConnectionCallbacks(this);
        apiClient.unregisterConnectionFailedListener(this);
    }

    private void updateUi() {
        // runOnUiThread runs the body at once on the UI thread and queues it from any other
        // thread, so updateUi may be called from any callback.
        runOnUiThread((new Runnable() {

            @Override
            public void run() {
                switch (signState) {
                    case SignState.SIGNED_OUT:
                    case SignState.ERROR:
                        signOutButton.setVisibility(View.INVISIBLE);
                        signInButton.setVisibility(View.VISIBLE);
                        signInButton.setEnabled(true);
                        break;
                    case SignState.SIGNING_IN:
                        signOutButton.setVisibility(View.INVISIBLE);
                        signInButton.setVisibility(View.VISIBLE);
                        signInButton.setEnabled(false);
                        break;
                    // In SIGNED_IN the sign-in button is hidden, and its enabled flag is left as
                    // it was.
                    case SignState.SIGNED_IN:
                        signOutButton.setVisibility(View.VISIBLE);
                        signInButton.setVisibility(View.INVISIBLE);
                        break;
                }
                // Found only while the multiplayer screen is in the fragment manager; otherwise
                // there is nothing to refresh.
                MultiFragment multiFragment =
                        (MultiFragment)getFragmentManager().findFragmentByTag("MultiFragment");
                if (multiFragment != null)
                    multiFragment.updatePlayServicesButton();
            }
        }));
    }

    /*** GoogleApiClient callbacks ***/

    @Override
    public final void onConnectionSuspended(int i) {
    }

    /**
     * Called through the ConnectionCallbacks registered in onCreate. Marks the state signed in and
     * records it in settings.
     */
    @Override
    public final void onConnected(Bundle bundle) {
        signState = SignState.SIGNED_IN;
        settings.onSignedIn();
        updateUi();
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        // When result.hasResolution() is false, a dialog is shown and the state becomes ERROR.
        // Otherwise the resolution's intent sender is started with request code 1, which
        // onActivityResult handles.
        if (result.hasResolution() == false) {
            GoogleApiAvailability.getInstance().getErrorDialog(this, result.getErrorCode(), -1, null)
                    .show();
            signState = SignState.ERROR;
            updateUi();
        }
        else {

            // Without connectivity this returns early with the state ERROR, so sign-in can be
            // pressed again.
            if (ConnectionCheck.isAvailable(getApplicationContext()) == false) {
                ConnectionCheck.showUnavailable(getApplicationContext());
                signState = SignState.ERROR;
                updateUi();
                return;
            }
            try {
                // The result of the resolution activity comes back to onActivityResult as request
                // code 1. A SendIntentException is only printed, and signState stays as it was.
                if (result.hasResolution())
                    startIntentSenderForResult(result.getResolution().getIntentSender(),
                            1, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    /*** onClick callbacks ***/

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.signInBtn:
                // Without connectivity, only the message is shown and signState does not change.
                if (ConnectionCheck.isAvailable(getApplicationContext()) == false)
                    ConnectionCheck.showUnavailable(getApplicationContext());
                else {
                    signState = SignState.SIGNING_IN;
                    // With no client, the state becomes SIGNING_IN, but the buttons are not
                    // updated and no connection starts.
                    if (apiClient != null) {
                        updateUi();
                        apiClient.connect();
                    }
                }
                break;
            case R.id.signOutBtn:
                // The UI is updated before clearDefaultAccountAndReconnect() and disconnect(), so
                // the buttons switch at once.
                signState = SignState.SIGNED_OUT;
                updateUi();
                if (apiClient != null) {
                    apiClient.clearDefaultAccountAndReconnect();
                    apiClient.disconnect();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        // Only request code 1 with RESULT_OK is handled; other results leave signState unchanged.
        // If the client is neither isConnected() nor isConnecting(), connect() is called again.
        if (requestCode == 1 && responseCode == Activity.RESULT_OK) {
            // Example: after the user picks an account, a client that is still connecting leaves
            // SIGNING_IN, and onConnected later moves the state to SIGNED_IN.
            if (apiClient.isConnected())
                signState = SignState.SIGNED_IN;
            else if (apiClient.isConnecting() == false) {
                apiClient.connect();
                signState = SignState.SIGNING_IN;
            }
            else
                signState = SignState.SIGNING_IN;
            // Called for every RESULT_OK, even while the state is still SIGNING_IN. updateUi is
            // not called here; onResume, which follows, reads the state from the client again.
            settings.onSignedIn();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    private PersistentFragment persistentFragment;
    private GoogleApiClient apiClient;
    private AppSettings settings;
    /**
     * Package-private so MultiFragment can read it through mainActivity; it holds one of the
     * SignState constants.
     */
    int signState;
    private Button signOutButton;
    private SignInButton signInButton;
}
