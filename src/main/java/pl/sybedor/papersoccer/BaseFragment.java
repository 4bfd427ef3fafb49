/*
 * Common base for the app's fragments: it keeps a typed reference to the hosting MainActivity
 * while attached and has empty hooks that subclasses override to receive dialog choices.
 */
package pl.sybedor.papersoccer;

import android.app.Fragment;
import android.content.Context;
import android.view.View;

import pl.sybedor.papersoccer.objects.Player;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means any host activity must be a MainActivity.
        mainActivity = (MainActivity)context;
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared in onDetach(), so mainActivity must not be used after that.
        mainActivity = null;
    }
    protected MainActivity mainActivity;

    public void onFieldOptionsChosen(Player options) {

    }
    public void onHostGuestChosen(boolean host) {

    }
}
