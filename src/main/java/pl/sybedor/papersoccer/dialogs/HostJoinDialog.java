/*
 * Offers Host and Join buttons and reports the choice to the listener as true for host and false
 * for join. Closing it any other way calls nothing.
 */
package pl.sybedor.papersoccer.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import pl.sybedor.papersoccer.BaseFragment;
import pl.sybedor.papersoccer.R;

public final class HostJoinDialog extends DialogFragment {
    /**
     * Must be set before the dialog is shown; both buttons call it without a null check.
     */
    public BaseFragment listener;
    public String title = "";

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setPositiveButton(getString(R.string.host_game), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onHostGuestChosen(true);
            }
        });
        builder.setNegativeButton(getString(R.string.join_game), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onHostGuestChosen(false);
            }
        });
        return builder.create();
    }
}
