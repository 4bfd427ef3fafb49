// Stand-in for the support library's AlertDialog (obfuscated android.support.v7.app.b) and its
// Builder (b.a), on top of the framework AlertDialog.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class b extends AlertDialog {
    /** Stands in for the alert controller: n is the positive button once the dialog is created. */
    public static final class AlertController {
        public Button n;
    }

    public final AlertController a_5 = new AlertController();

    protected b(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a_5.n = getButton(BUTTON_POSITIVE);
    }

    /** The Builder. */
    public static class a {
        private final Context context;
        private CharSequence title, message, positiveText, negativeText;
        private View view;
        private DialogInterface.OnClickListener positiveListener, negativeListener;

        public a(Context context) {
            this.context = context;
        }

        /** setTitle */
        public a a(CharSequence title) {
            this.title = title;
            return this;
        }

        /** setMessage */
        public a b(CharSequence message) {
            this.message = message;
            return this;
        }

        /** setView */
        public a a(View view) {
            this.view = view;
            return this;
        }

        /** setPositiveButton */
        public a a(int textId, DialogInterface.OnClickListener listener) {
            return a(context.getText(textId), listener);
        }

        /** setPositiveButton */
        public a a(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /** setNegativeButton */
        public a b(int textId, DialogInterface.OnClickListener listener) {
            return b(context.getText(textId), listener);
        }

        /** setNegativeButton */
        public a b(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /** create */
        public b a() {
            b dialog = new b(context);
            if (title != null)
                dialog.setTitle(title);
            if (message != null)
                dialog.setMessage(message);
            if (view != null)
                dialog.setView(view);
            if (positiveText != null)
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            if (negativeText != null)
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            return dialog;
        }
    }
}
