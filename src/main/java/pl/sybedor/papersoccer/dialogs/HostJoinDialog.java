package pl.sybedor.papersoccer.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.a.g;
import android.support.v7.app.b;

import pl.sybedor.papersoccer.BaseFragment;
import pl.sybedor.papersoccer.R;

public final class HostJoinDialog extends g {
    public BaseFragment listener;
    public String title = "";

    /**
     * Host calls onHostGuestChosen(true) and join calls it with false. Closing the dialog any
     * other way calls neither.
     */
    @Override
    public final Dialog c(Bundle savedInstanceState) {
        b.a dialog = new b.a(i());
        dialog.a(title);
        dialog.a(a(R.string.host_game), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onHostGuestChosen(true);
            }
        });
        dialog.b(a(R.string.join_game), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onHostGuestChosen(false);
            }
        });
        return dialog.a();
    }
}
