/*
 * Main menu. Each button either replaces the fragment in mainLayout with the single-player,
 * multiplayer or benchmark screen, or starts the tutorial or settings activity.
 */
package pl.sybedor.papersoccer;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import pl.sybedor.papersoccer.settings.SettingsActivity;

public final class MainFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // One variable is reused for all five buttons, and this fragment handles every click in
        // onClick.
        Button button = view.findViewById(R.id.singleBtn);
        button.setOnClickListener(this);
        button = view.findViewById(R.id.multiBtn);
        button.setOnClickListener(this);
        button = view.findViewById(R.id.tutorialBtn);
        button.setOnClickListener(this);
        button = view.findViewById(R.id.benchmarkBtn);
        button.setOnClickListener(this);
        button = view.findViewById(R.id.settingsBtn);
        button.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // A transaction is begun on every click and committed at the end. For the tutorial and
        // settings buttons it holds no operations.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        switch (view.getId()) {
            case R.id.singleBtn:
                // The same string is used as both tag and back stack name. MainActivity.updateUi looks up
                // "MultiFragment" by this tag.
                transaction.replace(R.id.mainLayout, new SingleFragment(), "SingleFragment");
                // Adding to the back stack lets the back button pop the new screen and return to
                // this menu.
                transaction.addToBackStack("SingleFragment");
                break;
            case R.id.multiBtn:
                transaction.replace(R.id.mainLayout, new MultiFragment(), "MultiFragment");
                transaction.addToBackStack("MultiFragment");
                break;
            case R.id.tutorialBtn:
                // Started with getActivity() as the context. The menu fragment stays in mainLayout
                // underneath.
                intent = new Intent(getActivity(), TutorialActivity.class);
                startActivity(intent);
                break;
            case R.id.benchmarkBtn:
                transaction.replace(R.id.mainLayout, new BenchmarkFragment(), "BenchmarkFragment");
                transaction.addToBackStack("BenchmarkFragment");
                break;
            case R.id.settingsBtn:
                intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
                break;
        }
        transaction.commit();
    }
}
