package pl.sybedor.papersoccer.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.a.g;
import android.support.v7.app.b;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import pl.sybedor.papersoccer.R;
import pl.sybedor.papersoccer.game.multiplayer.WifiGuestGame;
import pl.sybedor.papersoccer.settings.AppSettings;

public final class WifiGuestDialog extends g implements TextWatcher {
    private EditText ipText, portText;
    private Button connectButton;
    public WifiGuestGame listener;
    public String title = "";

    public WifiGuestDialog() {
        this.K = true;
    }

    /**
     * Valid means the IP matches Patterns.IP_ADDRESS and the port is an integer from 1 to 65535;
     * an empty or non-numeric port fails parsing and returns false.
     */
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
    public final Dialog c(Bundle savedInstanceState) {
        AppSettings app = AppSettings.getInstance(i());
        b.a dialog = new b.a(i());

        View view = View.inflate(i(), R.layout.dialog_wifi_guest, null);

        ipText = (EditText) view.findViewById(R.id.ipTxt);
        // Prefills with the saved values, or an empty IP and port 24562 when none are stored.
        ipText.setText(app.preferences.getString("last_ip", ""));
        portText = (EditText) view.findViewById(R.id.portTxt);
        portText.setText(String.valueOf(app.preferences.getInt("last_port", 24562)));

        dialog.a(title);
        dialog.a(view);
        dialog.a(a(R.string.connect), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String ip = ipText.getText().toString();
                // No catch here: the connect button is enabled only while isInputValid() holds, so
                // the port always parses.
                int port = Integer.parseInt(portText.getText().toString());

                listener.connectTo(ip, port);
            }
        });
        dialog.b(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.returnToMenu();
            }
        });
        b alertDialog = dialog.a();


        b();
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                b alert = (b) d;
                connectButton = (alert).a_5.n;
                // The prefilled values may already be invalid, for example an empty IP, so the
                // button state is set as soon as the dialog appears.
                connectButton.setEnabled(isInputValid());
            }
        });
        return alertDialog;
    }

    @Override
    public final void f() {
        if (f != null && K)
            f.setDismissMessage(null);
        super.f();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Revalidates on every edit of either field.
        connectButton.setEnabled(isInputValid());
    }

    public void afterTextChanged(Editable s) {
    }

    @Override
    public void s() {
        super.s();
        // Puts the cursor at the end of the prefilled text.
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
