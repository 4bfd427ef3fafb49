/*
 * Shows an indeterminate spinner with a title and message, and a Cancel button that closes it and,
 * if a listener is set, returns the game to the menu. The retained instance keeps the title,
 * message and listener across configuration changes.
 */
package pl.sybedor.papersoccer.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import pl.sybedor.papersoccer.R;
import pl.sybedor.papersoccer.game.multiplayer.MultiGameFragment;

public final class CancellableWaitDialog extends DialogFragment {
    public String title = "Progress dialog";
    public String message = "Please wait...";
    public MultiGameFragment listener;

    public CancellableWaitDialog() {
        setRetainInstance(true);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Outside taps are ignored; only Cancel calls the listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // The listener is optional here, so the dialog can be shown without a game
                // attached.
                if (listener != null)
                    listener.returnToMenu();
            }
        });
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
