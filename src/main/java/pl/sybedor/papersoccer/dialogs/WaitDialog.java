package pl.sybedor.papersoccer.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.a.g;

import pl.sybedor.papersoccer.game.GameActivity;

public final class WaitDialog extends g {
    public String title = "Progress dialog";
    public String message = "Please wait...";

    public WaitDialog() {
        this.K = true;
    }

    /**
     * Shows an indeterminate spinner. The back key can still cancel it, which reaches onCancel.
     */
    @Override
    public final Dialog c(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(i());
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public final void f() {
        if (f != null && K)
            f.setDismissMessage(null);
        super.f();
    }

    /**
     * The cast requires the host activity to be a GameActivity. Every cancel is reported to it.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        ((GameActivity) i()).onWaitCancelled();
    }
}
