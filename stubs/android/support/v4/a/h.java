// Stand-in for the support library's Fragment (obfuscated android.support.v4.a.h), on top of the
// framework Fragment: each framework callback calls the obfuscated method it stands for.
package android.support.v4.a;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class h extends Fragment {
    /** The manager this fragment is added to, set on attach. */
    public m A;
    /** Retain instance; applied after a(Bundle) runs. */
    public boolean K;
    /** The tag. */
    public String H;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        A = new m(getFragmentManager());
        if (H == null)
            H = getTag();
        a(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
        setRetainInstance(K);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        d();
    }

    @Override
    public void onResume() {
        super.onResume();
        s();
    }

    @Override
    public void onPause() {
        super.onPause();
        t();
    }

    @Override
    public void onStop() {
        super.onStop();
        e();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        f();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        u();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        c();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        a(requestCode, resultCode, data);
    }

    /** onAttach */
    public void a(Context context) {
    }

    /** onCreate */
    public void a(Bundle savedInstanceState) {
    }

    /** onCreateView */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onStart */
    public void d() {
    }

    /** onResume */
    public void s() {
    }

    /** onPause */
    public void t() {
    }

    /** onStop */
    public void e() {
    }

    /** onDestroyView */
    public void f() {
    }

    /** onDestroy */
    public void u() {
    }

    /** onDetach */
    public void c() {
    }

    /** onActivityResult */
    public void a(int requestCode, int resultCode, Intent data) {
    }

    /** getActivity */
    public final Activity i() {
        return getActivity();
    }

    /** getContext */
    public final Context h() {
        return getContext();
    }

    /** getResources */
    public final Resources j() {
        return getResources();
    }

    /** getString */
    public final String a(int resId) {
        return getString(resId);
    }

    /** startActivity */
    public void a(Intent intent) {
        startActivity(intent);
    }
}
