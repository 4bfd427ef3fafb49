// Stand-in for the support library's DialogFragment (obfuscated android.support.v4.a.g): a
// fragment without a view that shows the dialog c(Bundle) builds while it is started.
package android.support.v4.a;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;

public class g extends h implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    private static final String DIALOG_STATE = "android:savedDialogState";

    public Dialog f;
    private boolean cancelable = true;
    private boolean removed;

    /** onCreateDialog */
    public Dialog c(Bundle savedInstanceState) {
        return new Dialog(i());
    }

    /** show: adds this fragment under the tag. */
    public void a(m manager, String tag) {
        removed = false;
        manager.a().a(this, tag).b();
    }

    /** dismiss, or dismissAllowingStateLoss when allowStateLoss */
    public void a(boolean allowStateLoss) {
        if (f != null)
            f.dismiss();
        remove(allowStateLoss);
    }

    /** setCancelable(false) */
    public void b() {
        cancelable = false;
        if (f != null)
            f.setCancelable(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (f == null) {
            f = c(savedInstanceState);
            if (!cancelable)
                f.setCancelable(false);
            f.setOnCancelListener(this);
            f.setOnDismissListener(this);
            Bundle dialogState = savedInstanceState == null ? null : savedInstanceState.getBundle(DIALOG_STATE);
            if (dialogState != null)
                f.onRestoreInstanceState(dialogState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (f != null)
            outState.putBundle(DIALOG_STATE, f.onSaveInstanceState());
    }

    @Override
    public void d() {
        super.d();
        if (f != null)
            f.show();
    }

    @Override
    public void e() {
        super.e();
        if (f != null)
            f.hide();
    }

    @Override
    public void f() {
        super.f();
        if (f != null) {
            // A dismiss message still coming from this dialog is ignored, as f no longer holds it.
            Dialog dialog = f;
            f = null;
            dialog.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    /** The dialog closed by a button, back or a cancel: the fragment goes too. */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialog == f)
            remove(true);
    }

    private void remove(boolean allowStateLoss) {
        if (removed || getFragmentManager() == null)
            return;
        removed = true;
        FragmentTransaction transaction = getFragmentManager().beginTransaction().remove(this);
        if (allowStateLoss)
            transaction.commitAllowingStateLoss();
        else
            transaction.commit();
    }
}
