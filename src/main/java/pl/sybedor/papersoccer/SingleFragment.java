/*
 * Single-player screen. A difficulty button stores a level and opens a field chooser dialog, whose
 * answer starts GameActivity with game type 0, the chosen field options and the stored difficulty.
 */
package pl.sybedor.papersoccer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pl.sybedor.papersoccer.dialogs.FieldChooserDialog;
import pl.sybedor.papersoccer.game.GameActivity;
import pl.sybedor.papersoccer.objects.Player;

public final class SingleFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_single, container, false);
        view.findViewById(R.id.veryEasyBtn).setOnClickListener(this);
        view.findViewById(R.id.easyBtn).setOnClickListener(this);
        view.findViewById(R.id.normalBtn).setOnClickListener(this);
        view.findViewById(R.id.advancedBtn).setOnClickListener(this);
        view.findViewById(R.id.hardBtn).setOnClickListener(this);
        view.findViewById(R.id.experimentalBtn).setOnClickListener(this);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // normalBtn has no case, so it keeps the default 2. veryEasyBtn gives 0, easyBtn 1,
        // advancedBtn 3, hardBtn 4 and experimentalBtn 5.
        int difficulty = 2;
        switch (view.getId()) {
            case R.id.veryEasyBtn:
                difficulty = 0;
                break;
            case R.id.easyBtn:
                difficulty = 1;
                break;
            case R.id.advancedBtn:
                difficulty = 3;
                break;
            case R.id.hardBtn:
                difficulty = 4;
                break;
            case R.id.experimentalBtn:
                difficulty = 5;
                break;
        }
        // Kept in a field because the dialog answers later, through onFieldOptionsChosen, after
        // this method has returned.
        this.difficulty = difficulty;
        FieldChooserDialog dialog = new FieldChooserDialog();
        // The dialog calls back into this fragment through the onFieldOptionsChosen hook of
        // BaseFragment.
        dialog.listener = this;
        dialog.show(getFragmentManager(), "FieldChooserDialog");
    }
    @Override
    public void onFieldOptionsChosen(Player options) {
        Intent intent = new Intent(getActivity(), GameActivity.class);
        // In the code shown, game type 0 is sent only from this screen; MultiFragment sends 1 to
        // 4.
        intent.putExtra("game_players_type", 0);
        intent.putExtra("field_options", options);
        // Example: tapping hardBtn and then choosing a field sends "chosen_difficulty" 4.
        intent.putExtra("chosen_difficulty", difficulty);
        startActivity(intent);
    }
    private int difficulty;

    @Override
    public void onDetach() {
        super.onDetach();
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
