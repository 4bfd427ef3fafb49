/*
 * Lets a guest pick a nearby Bluetooth device and hands its address to the game. The Scan button
 * starts or cancels discovery. A broadcast receiver, registered only while the fragment is
 * resumed, fills the list with "name\naddress" entries and switches the button text and the
 * progress indicator. Tapping an entry whose text ends in a hardware address cancels discovery,
 * calls listener.connectTo and dismisses the dialog. Because the instance is retained, the adapter
 * and receiver built on first creation survive a configuration change and are reused when the
 * dialog is rebuilt.
 */
package pl.sybedor.papersoccer.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import pl.sybedor.papersoccer.R;
import pl.sybedor.papersoccer.game.multiplayer.BluetoothGuestGame;

public final class BluetoothGuestDialog extends DialogFragment implements AdapterView.OnItemClickListener {
    /**
     * Holds the display strings, either "name\naddress" pairs or one placeholder message. It is
     * shared by the list, the receiver and onItemClick.
     */
    private ArrayAdapter<String> deviceAdapter;
    private BroadcastReceiver discoveryReceiver;
    private ListView deviceList;
    private BluetoothAdapter bluetoothAdapter;
    private LinearLayout progressLayout;
    private Button scanButton;
    /**
     * Must be set before the dialog is shown; the Cancel button and onItemClick call it without a
     * null check.
     */
    public BluetoothGuestGame listener;
    public String title = "";

    public BluetoothGuestDialog() {
        setRetainInstance(true);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only on first creation: a rebuilt dialog of the retained fragment keeps the earlier
        // adapter, receiver and found devices.
        if (savedInstanceState == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            deviceAdapter = new ArrayAdapter<>(getActivity(), R.layout.device_name);
            deviceAdapter.add(getString(R.string.press_scan_to_start));

            discoveryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // When discovery finds a device
                    if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        deviceAdapter.add(device.getName() + "\n" + device.getAddress());
                    } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                        // Discovery start drops the "press scan" placeholder or the results of an
                        // earlier scan.
                        deviceAdapter.clear();
                        scanButton.setText(R.string.stop);
                    } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                        scanButton.setText(R.string.scan);
                        // An empty result gets a placeholder line, which has no address part and
                        // so is ignored by onItemClick.
                        if (deviceAdapter.isEmpty()) {
                            deviceAdapter.add(getString(R.string.no_bluetooth_devices));
                        }
                    }
                    // The indicator shows only while discovery runs and nothing has been listed
                    // yet. For example, after DISCOVERY_STARTED clears the list, the count is 0
                    // and it shows; the first ACTION_FOUND makes the count 1 and hides it.
                    boolean discovering = bluetoothAdapter.isDiscovering() && deviceAdapter.getCount() == 0;
                    progressLayout.setVisibility(discovering ? View.VISIBLE : View.GONE);
                }
            };
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.dialog_bluetooth_guest, null);

        deviceList = view.findViewById(R.id.listView);
        deviceList.setAdapter(deviceAdapter);
        deviceList.setOnItemClickListener(this);
        progressLayout = view.findViewById(R.id.progressLayout);

        builder.setTitle(title);
        builder.setView(view);
        // No listener here, because a builder listener would close the dialog on every press; the
        // real handler is attached in onShow so Scan can be pressed repeatedly.
        builder.setPositiveButton(R.string.scan, null);

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (bluetoothAdapter.isDiscovering())
                    bluetoothAdapter.cancelDiscovery();
                listener.returnToMenu();
            }
        });
        AlertDialog alertDialog = builder.create();

        // With back and outside taps blocked, Cancel or a tap on a device are the only ways out.
        setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // The positive button exists only once the dialog is shown, so scanButton is
                // assigned here and not while building.
                scanButton = ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE);
                // Matches the label to the live state, so a dialog rebuilt while a scan is running
                // shows Stop.
                scanButton.setText(bluetoothAdapter.isDiscovering() ? R.string.stop : R.string.scan);
                scanButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bluetoothAdapter.isDiscovering()) {
                            bluetoothAdapter.cancelDiscovery();
                        } else {
                            bluetoothAdapter.startDiscovery();
                        }
                    }
                });
            }
        });

        return alertDialog;
    }

    @Override
    public final void onDestroyView() {
        // For a retained fragment, clearing the dismiss message keeps the dialog from being
        // dismissed when its view is torn down on a configuration change.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Gets the text of the tapped row, either a device entry or a placeholder message.
        String info = String.valueOf(deviceAdapter.getItem(position));

        // Accepts text, a newline, then six uppercase hex pairs joined by ':' or '-'. For example,
        // "Phone\n00:1A:2B:3C:4D:5E" matches, but a placeholder row does not and the tap is
        // ignored.
        if (info.matches(".*?\n([0-9A-F]{2}[:-]){5}([0-9A-F]{2})")) {
            // Discovery is stopped before the connection starts.
            if (bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }
            // The part after the newline is the address, for example "00:1A:2B:3C:4D:5E".
            String address = info.split("\n")[1];
            listener.connectTo(address);
            dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Broadcasts are missed while paused, so the indicator is recomputed from the current
        // state on each resume.
        boolean discovering = bluetoothAdapter.isDiscovering() && deviceAdapter.getCount() == 0;
        progressLayout.setVisibility(discovering ? View.VISIBLE : View.GONE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        // Registered here and unregistered in onPause(); the two calls must stay paired.
        getActivity().registerReceiver(discoveryReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        getActivity().unregisterReceiver(discoveryReceiver);
    }
}
