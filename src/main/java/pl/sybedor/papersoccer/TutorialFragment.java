/*
 * Builds the tutorial screen in code: a scroll view holding a single text view with the tutorial
 * text, so text longer than the screen can be scrolled.
 */
package pl.sybedor.papersoccer;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows how to play: the rules that the game enforces.
 */
public final class TutorialFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getContext());
        text.setText(R.string.tutorial_text);
        ScrollView view = new ScrollView(getContext());
        view.addView(text);
        return view;
    }
}
