package pl.sybedor.papersoccer.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.a.g;
import android.support.v7.app.b;

import pl.sybedor.papersoccer.R;
import pl.sybedor.papersoccer.game.multiplayer.MultiGameFragment;

public final class ExitConfirmDialog extends g {
    public MultiGameFragment listener;
    public String title = "";
    public String message = "";

    public ExitConfirmDialog() {
        this.K = true;
    }

    /**
     * The only button is Exit, which returns to the menu. title and message are read here, so they
     * must be set before the dialog is built.
     */
    @Override
    public final Dialog c(Bundle savedInstanceState) {
        b.a builder = new b.a(i());
        builder.a(title);
        builder.b(message);
        builder.b(R.string.exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.returnToMenu();
            }
        });
        b dialog = builder.a();
        b();
        // Tapping outside does not dismiss the dialog; Exit closes it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public final void f() {
        if (f != null && K)
            f.setDismissMessage(null);
        super.f();
    }
}
