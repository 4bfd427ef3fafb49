/*
 * Shows an indeterminate spinner with no buttons that survives configuration changes. Outside taps
 * are ignored, but the back key cancels it, and the cancel is reported to the hosting activity.
 */
package pl.sybedor.papersoccer.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import pl.sybedor.papersoccer.game.GameActivity;

public final class WaitDialog extends DialogFragment {
    public String title = "Progress dialog";
    public String message = "Please wait...";

    public WaitDialog() {
        setRetainInstance(true);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public final void onDestroyView() {
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    /**
     * Casts the host to GameActivity, so this dialog can only be shown from that activity.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        ((GameActivity) getActivity()).onWaitCancelled();
    }
}
