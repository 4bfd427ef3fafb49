/*
 * Multiplayer menu that picks a game type, gathers choices through dialogs and starts
 * GameActivity. Each button stores gamePlayersType: 1 for this device, 2 for Play Services, 3 for
 * Wi-Fi and 4 for Bluetooth. Wi-Fi and Bluetooth open a host-or-join dialog whose answer arrives
 * in onHostGuestChosen, and hosts then pick field options in a dialog answered through
 * onFieldOptionsChosen. Bluetooth may first ask the system to enable the adapter or make the
 * device discoverable, and resumes in onActivityResult. The Play Services button is enabled only
 * while MainActivity reports SIGNED_IN.
 */
package pl.sybedor.papersoccer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import pl.sybedor.papersoccer.dialogs.FieldChooserDialog;
import pl.sybedor.papersoccer.dialogs.HostJoinDialog;
import pl.sybedor.papersoccer.game.GameActivity;
import pl.sybedor.papersoccer.objects.Player;

public final class MultiFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_multi, container, false);
        view.findViewById(R.id.thisDeviceBtn).setOnClickListener(this);
        playServicesButton = view.findViewById(R.id.playServicesBtn);
        playServicesButton.setOnClickListener(this);
        view.findViewById(R.id.bluetoothBtn).setOnClickListener(this);
        // A disabled button fires no clicks, so the Bluetooth branch of onClick is reached only on
        // devices that report the Bluetooth feature.
        view.findViewById(R.id.bluetoothBtn).setEnabled(
                getActivity().getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_BLUETOOTH));
        view.findViewById(R.id.wifiBtn).setOnClickListener(this);

        return view;
    }

    /**
     * Set by the clicked button and read later by the dialog callbacks, so it is assigned before
     * any dialog is shown.
     */
    private int gamePlayersType;
    /**
     * Whether this device hosts; passed to GameActivity as "host_guest".
     */
    private boolean hostGuest;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Request code 1 is the Bluetooth enable request. Only RESULT_OK goes on to the
        // host-or-join dialog; any other result ends the flow with nothing shown.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                HostJoinDialog dialog = new HostJoinDialog();
                dialog.title = getString(R.string.bluetooth_game);
                dialog.listener = this;
                dialog.show(getFragmentManager(), "HostGuestDialog");
            }
        }
        else if (requestCode == 2) {
            // Request code 2 is the discoverable request. resultCode is not checked here, so the
            // field chooser opens whatever the user answered.
            hostGuest = true;
            FieldChooserDialog dialog = new FieldChooserDialog();
            dialog.listener = this;
            dialog.show(getFragmentManager(), "FieldChooserDialog");
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onFieldOptionsChosen(Player options) {
        // Reached from the field chooser on the host paths and for this-device play.
        // gamePlayersType and hostGuest were set before the dialog was shown.
        Intent intent = new Intent(getActivity(), GameActivity.class);
        intent.putExtra("game_players_type", gamePlayersType);
        intent.putExtra("field_options", options);
        intent.putExtra("host_guest", hostGuest);
        startActivity(intent);
    }
    @Override
    public void onHostGuestChosen(boolean host) {
        // Hosting sets hostGuest and opens the field chooser. Otherwise GameActivity starts
        // at once with new Player(1, false) as field options.
        if (gamePlayersType == 4) {
            if (host) {
                // A Bluetooth host first asks to become discoverable unless the scan mode is
                // already connectable and discoverable. The answer comes back in onActivityResult
                // as request code 2.
                if (BluetoothAdapter.getDefaultAdapter().getScanMode() !=
                        BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                    Intent discoverableIntent = new Intent(
                            BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                    startActivityForResult(discoverableIntent, 2);
                }
                else {
                    hostGuest = true;
                    FieldChooserDialog dialog = new FieldChooserDialog();
                    dialog.listener = this;
                    dialog.show(getFragmentManager(), "FieldChooserDialog");
                }
            }
            else {
                hostGuest = false;
                Intent intent = new Intent(getActivity(), GameActivity.class);
                intent.putExtra("game_players_type", gamePlayersType);
                intent.putExtra("field_options", new Player(1, false));
                intent.putExtra("host_guest", false);
                startActivity(intent);
            }
        }
        else if (gamePlayersType == 3) {
            // Wi-Fi takes the same host and join paths as Bluetooth but skips the discoverability
            // step. Any other gamePlayersType makes onHostGuestChosen do nothing.
            if (host) {
                hostGuest = true;
                FieldChooserDialog dialog = new FieldChooserDialog();
                dialog.listener = this;
                dialog.show(getFragmentManager(), "FieldChooserDialog");
            }
            else {
                hostGuest = false;
                Intent intent = new Intent(getActivity(), GameActivity.class);
                intent.putExtra("game_players_type", gamePlayersType);
                intent.putExtra("field_options", new Player(1, false));
                intent.putExtra("host_guest", false);
                startActivity(intent);
            }
        }
    }

    /**
     * Called from onResume() and from MainActivity.updateUi. Reads mainActivity, which is null
     * after onDetach(), so this must only be called while attached.
     */
    public void updatePlayServicesButton() {
        // Example: SIGNING_IN and ERROR both leave the button disabled, and only SIGNED_IN enables
        // it.
        playServicesButton.setEnabled(
                mainActivity.signState == MainActivity.SignState.SIGNED_IN);
    }
    private Button playServicesButton;

    @Override
    public void onDetach() {
        super.onDetach();
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.thisDeviceBtn: {
                // This-device play skips the host-or-join step and goes straight to the field
                // chooser.
                gamePlayersType = 1;
                FieldChooserDialog dialog = new FieldChooserDialog();
                dialog.listener = this;
                dialog.show(getFragmentManager(), "FieldChooserDialog");
                break;
            }
            case R.id.playServicesBtn:
                // Without connectivity, only a message is shown and gamePlayersType stays as it
                // was. Otherwise the game starts at once with fixed field options and no
                // "host_guest" extra.
                if (ConnectionCheck.isAvailable(getActivity()) == false)
                    ConnectionCheck.showUnavailable(getActivity());
                else {
                    gamePlayersType = 2;
                    Intent intent = new Intent(getActivity(), GameActivity.class);
                    intent.putExtra("game_players_type", gamePlayersType);
                    intent.putExtra("field_options", new Player(1, false));
                    startActivity(intent);
                }
                break;
            case R.id.bluetoothBtn: {
                gamePlayersType = 4;
                // When Bluetooth is off, the enable request returns through onActivityResult with
                // code 1 before the dialog appears.
                if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 1);
                }
                else {
                    // Shown with the Bluetooth title. The choice comes back to onHostGuestChosen
                    // with gamePlayersType 4.
                    HostJoinDialog dialog = new HostJoinDialog();
                    dialog.title = getString(R.string.bluetooth_game);
                    dialog.listener = this;
                    dialog.show(getFragmentManager(), "HostGuestDialog");
                }
                break;
            }
            case R.id.wifiBtn:
                // WifiManager is fetched from the application context, and a null manager counts
                // as Wi-Fi disabled.
                WifiManager wifiManager = (WifiManager)getActivity().
                        getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                boolean enabled =
                        wifiManager != null && wifiManager.isWifiEnabled();
                if (!enabled) {
                    Toast.makeText(getActivity(), R.string.wifi_not_enabled, Toast.LENGTH_SHORT).show();
                }
                else {
                    gamePlayersType = 3;
                    HostJoinDialog dialog = new HostJoinDialog();
                    dialog.title = getString(R.string.wifi_game);
                    dialog.listener = this;
                    dialog.show(getFragmentManager(), "HostGuestDialog");
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment resumes, so a sign state that changed while it was away is
        // shown.
        updatePlayServicesButton();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
