/*
 * Shows a title and message with an OK button that runs okListener. The dialog stays up across
 * configuration changes and can only be closed with OK.
 */
package pl.sybedor.papersoccer.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import pl.sybedor.papersoccer.R;

public final class InformationDialog extends DialogFragment {
    public String title = "Information Dialog";
    public String message = "Some message";

    public InformationDialog() {
        setRetainInstance(true);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        // okListener is read when the dialog is built, so it must be assigned before the dialog is
        // shown. If it is null, OK only closes the dialog.
        builder.setPositiveButton(R.string.ok, okListener);
        return builder.create();
    }

    public DialogInterface.OnClickListener okListener;

    @Override
    public final void onDestroyView() {
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on the dialog at every resume, so back and outside taps never close it and OK stays
        // the only exit.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }
}
