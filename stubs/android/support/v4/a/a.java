// Stand-in for the support library's ActivityCompat/ContextCompat (obfuscated
// android.support.v4.a.a): runtime permission calls handed on to the framework.
package android.support.v4.a;

import android.app.Activity;
import android.content.Context;

public class a {
    /** checkSelfPermission */
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    /** shouldShowRequestPermissionRationale */
    public static boolean a(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /** requestPermissions, with request code 0 */
    public static void a(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 0);
    }
}
