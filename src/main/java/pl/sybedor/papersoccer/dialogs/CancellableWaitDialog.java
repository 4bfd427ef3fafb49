package pl.sybedor.papersoccer.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.a.g;

import pl.sybedor.papersoccer.R;
import pl.sybedor.papersoccer.game.multiplayer.MultiGameFragment;

public final class CancellableWaitDialog extends g {
    public String title = "Progress dialog";
    public String message = "Please wait...";
    public MultiGameFragment listener;

    public CancellableWaitDialog() {
        this.K = true;
    }

    @Override
    public final Dialog c(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(i());
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        // cancel() runs the dialog's normal cancel path before the listener is notified. With no
        // listener set, the dialog just closes and stays in place.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, a(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (listener != null)
                    listener.returnToMenu();
            }
        });
        return dialog;
    }

    @Override
    public final void f() {
        if (f != null && K)
            f.setDismissMessage(null);
        super.f();
    }
}
