/*
 * Shows a message with a single Exit button that returns the game to the menu. Because the dialog
 * cannot be cancelled by back or outside taps, that button is the user's only way to close it.
 */
package pl.sybedor.papersoccer.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import pl.sybedor.papersoccer.R;
import pl.sybedor.papersoccer.game.multiplayer.MultiGameFragment;

public final class ExitConfirmDialog extends DialogFragment {
    /**
     * Must be set before the dialog is shown; the Exit handler calls it without a null check.
     */
    public MultiGameFragment listener;
    public String title = "";
    public String message = "";

    public ExitConfirmDialog() {
        setRetainInstance(true);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.returnToMenu();
            }
        });
        AlertDialog dialog = builder.create();
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public final void onDestroyView() {
        // Keeps the retained dialog from being dismissed when its view is destroyed on a
        // configuration change.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }
}
