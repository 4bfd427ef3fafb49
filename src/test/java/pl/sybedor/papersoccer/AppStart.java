/*
 * Builds the activity from the package's launch intent and runs queued main-looper work. Then it
 * prints the window title and the text of every shown button, walking the view tree depth first
 * from the decor view.
 */
package pl.sybedor.papersoccer;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a launcher would, with Robolectric standing in for the phone, and prints the
 * labels of the buttons that its first screen shows. Run by the README's start command; the test
 * run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("pl.sybedor.papersoccer");
        android.app.Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Idling lets posted work, such as fragments being added, finish before the tree is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println(activity.getTitle());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown is false when the button or any parent isn't visible, so hidden buttons aren't
        // printed.
        if (view instanceof Button && view.isShown())
            System.out.println("[" + ((Button) view).getText() + "]");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i)
                print(((ViewGroup) view).getChildAt(i));
    }
}
