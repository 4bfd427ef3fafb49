package pl.sybedor.papersoccer;

import android.os.Bundle;
import android.support.v4.a.h;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows how to play: the rules that the game enforces.
 */
public final class TutorialFragment extends h {
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(h());
        text.setText(R.string.tutorial_text);
        ScrollView view = new ScrollView(h());
        view.addView(text);
        return view;
    }
}
