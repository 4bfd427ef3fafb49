package pl.sybedor.papersoccer;

import android.content.Context;
import android.support.v4.a.h;
import android.view.View;

import pl.sybedor.papersoccer.objects.Player;

public abstract class BaseFragment extends h implements View.OnClickListener {
    @Override
    public void a(Context context) {
        super.a(context);
        // The context is cast to MainActivity, so subclasses must only be attached to a
        // MainActivity.
        mainActivity = (MainActivity)context;
    }
    @Override
    public void c() {
        super.c();
        // Cleared in c(), so mainActivity must not be used after that.
        mainActivity = null;
    }
    protected MainActivity mainActivity;

    /**
     * These do nothing by default. Subclasses override the dialog callbacks they use.
     */
    public void onFieldOptionsChosen(Player options) {

    }
    public void onHostGuestChosen(boolean yes) {

    }
}
