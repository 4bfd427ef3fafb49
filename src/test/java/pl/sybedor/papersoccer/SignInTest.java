/*
 * Checks sign-in on the main menu. The sign-in button is disabled while signing in and is swapped
 * for sign-out once the main looper runs. The Play Services button follows the signed-in state. A
 * sign-in that finishes after the activity is recreated updates the new activity's views.
 */
package pl.sybedor.papersoccer;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Test
    public void signInEnablesPlayServicesAndSignOutTurnsBack() {
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View in = a.findViewById(R.id.signInBtn), out = a.findViewById(R.id.signOutBtn);
        in.performClick();
        assertFalse(in.isEnabled()); // signing in
        // Sign-in completes only when queued work runs, which is why the button is checked as
        // disabled just before.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, out.getVisibility());
        assertEquals(View.INVISIBLE, in.getVisibility());
        a.findViewById(R.id.multiBtn).performClick();
        ShadowLooper.idleMainLooper();
        View play = a.findViewById(R.id.playServicesBtn);
        assertTrue(play.isEnabled());
        // Signing out reverses every view, and the Play Services button stays the same view object
        // and becomes disabled.
        out.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, out.getVisibility());
        assertEquals(View.VISIBLE, in.getVisibility());
        assertTrue(in.isEnabled());
        assertFalse(play.isEnabled());
    }

    @Test
    public void signInEndingAfterARotationShowsOnTheNewScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.signInBtn).performClick();
        // The looper is idled only after recreating, so the sign-in started on the old activity
        // finishes after the new one exists.
        Activity a = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, a.findViewById(R.id.signOutBtn).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.signInBtn).getVisibility());
    }
}
