/*
 * Asks for a field size from a three-button radio group plus a half-line option, and hands the
 * choice to the listener as a Player. The options start at the last stored choice from
 * AppSettings. OK stores the new choice, so the next opening starts from it, and then calls
 * listener.onFieldOptionsChosen. Cancel closes the dialog without calling anything.
 */
package pl.sybedor.papersoccer.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import pl.sybedor.papersoccer.BaseFragment;
import pl.sybedor.papersoccer.R;
import pl.sybedor.papersoccer.objects.Player;
import pl.sybedor.papersoccer.settings.AppSettings;

public final class FieldChooserDialog extends DialogFragment {
    private RadioGroup sizeGroup;
    private CheckBox halfLineBox;
    public BaseFragment listener;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_field_chooser, null);

        sizeGroup = view.findViewById(R.id.radioGroup);
        halfLineBox = view.findViewById(R.id.halfLineCheckBox);

        // Presets only on first creation, so a recreated dialog keeps what the user had checked
        // instead of resetting it to the stored values.
        if (savedInstanceState == null) {
            AppSettings settings = AppSettings.getInstance(getActivity());
            ((RadioButton) sizeGroup.getChildAt(settings.getLastFieldSize())).setChecked(true);
            halfLineBox.setChecked(settings.preferences.getBoolean("last_half_line", false));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.choose_field));
        builder.setView(view);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface d, int which) {
                AppSettings settings = AppSettings.getInstance(getActivity());

                int size;
                // Maps the checked button to the stored size. Any other id falls to 1, including
                // -1 when nothing is checked.
                switch (sizeGroup.getCheckedRadioButtonId()) {
                    case R.id.radioSmall:
                        size = 0;
                        break;
                    case R.id.radioBig:
                        size = 2;
                        break;
                    default:
                        size = 1;
                }

                boolean half = halfLineBox.isChecked();
                // Both values are saved before the listener runs, so the next opening preselects
                // them.
                settings.setLastFieldSize(size);

                SharedPreferences.Editor editor = settings.preferences.edit();
                editor.putBoolean("last_half_line", half);
                editor.apply();

                // The chosen size and half-line flag go to the listener as a new Player.
                listener.onFieldOptionsChosen(new Player(size, half));
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);

        return builder.create();
    }
}
