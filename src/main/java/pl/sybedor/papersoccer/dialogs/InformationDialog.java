package pl.sybedor.papersoccer.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.a.g;
import android.support.v7.app.b;

import pl.sybedor.papersoccer.R;

public final class InformationDialog extends g {
    public String title = "Information Dialog";
    public String message = "Some message";

    public InformationDialog() {
        this.K = true;
    }

    @Override
    public final Dialog c(Bundle savedInstanceState) {
        b.a dialog = new b.a(i());
        dialog.a(title);
        dialog.b(message);
        // okListener is read only here, so it must be set before the dialog is built. If it is
        // null, OK simply closes.
        dialog.a(R.string.ok, okListener);
        return dialog.a();
    }

    public DialogInterface.OnClickListener okListener;

    @Override
    public final void f() {
        if (f != null && K)
            f.setDismissMessage(null);
        super.f();
    }

    @Override
    public void s() {
        super.s();
        // Applied on every start: back and outside taps are ignored, so only OK closes the dialog.
        f.setCancelable(false);
        f.setCanceledOnTouchOutside(false);
    }
}
