/*
 * Collects an IP address and port for joining a network game. Both fields start from the last
 * stored values, with 24562 as the port when none is stored. The Connect button is enabled only
 * while isInputValid passes. That check runs when the dialog is shown and again on every text
 * change once the fragment resumes. Connect passes the address and port to listener.connectTo, and
 * Cancel calls listener.returnToMenu. Back and outside taps are blocked, so one of these two
 * buttons must close the dialog.
 */
package pl.sybedor.papersoccer.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import pl.sybedor.papersoccer.R;
import pl.sybedor.papersoccer.game.multiplayer.WifiGuestGame;
import pl.sybedor.papersoccer.settings.AppSettings;

public final class WifiGuestDialog extends DialogFragment implements TextWatcher {
    private EditText ipText, portText;
    /**
     * Assigned in onShow, because the button exists only after the dialog is shown.
     */
    private Button connectButton;
    public WifiGuestGame listener;
    public String title = "";

    public WifiGuestDialog() {
        setRetainInstance(true);
    }

    private boolean isInputValid() {
        try {
            String ip = ipText.getText().toString();
            if (!Patterns.IP_ADDRESS.matcher(ip).matches()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        try {
            int port = Integer.parseInt(portText.getText().toString());
            if (port <= 0) {
                return false;
            }
            if (port > 0xFFFF) {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AppSettings settings = AppSettings.getInstance(getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = View.inflate(getActivity(), R.layout.dialog_wifi_guest, null);

        ipText = view.findViewById(R.id.ipTxt);
        // The stored IP defaults to empty, which leaves Connect disabled at first.
        ipText.setText(settings.preferences.getString("last_ip", ""));
        portText = view.findViewById(R.id.portTxt);
        portText.setText(String.valueOf(settings.preferences.getInt("last_port", 24562)));

        builder.setTitle(title);
        builder.setView(view);
        builder.setPositiveButton(getString(R.string.connect), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String ip = ipText.getText().toString();
                // Connect is enabled only after isInputValid passed, and this code relies on that
                // for the port text to parse.
                int port = Integer.parseInt(portText.getText().toString());

                listener.connectTo(ip, port);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.returnToMenu();
            }
        });
        AlertDialog alertDialog = builder.create();


        setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                connectButton = ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE);
                // Sets the first state from the prefilled values; for example, a blank stored IP
                // leaves Connect disabled.
                connectButton.setEnabled(isInputValid());
            }
        });
        return alertDialog;
    }

    @Override
    public final void onDestroyView() {
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Re-validates on every edit of either field, since both share this watcher.
        connectButton.setEnabled(isInputValid());
    }

    /**
     * Required by TextWatcher; nothing happens after the text changes.
     */
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Places the cursor after the prefilled text in both fields.
        ipText.setSelection(ipText.length());
        portText.setSelection(portText.length());
        // Watchers are added only after the prefill at build time, so setting those values never
        // runs onTextChanged. Removed first, so a resumed dialog holds each watcher once.
        ipText.removeTextChangedListener(this);
        portText.removeTextChangedListener(this);
        ipText.addTextChangedListener(this);
        portText.addTextChangedListener(this);

    }

}
