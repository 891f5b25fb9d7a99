/*
 * Tells whether a package is installed by asking the package manager for its info and treating a
 * name-not-found exception as not installed.
 */
package xq.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * Whether the package of that name is installed.
     */
    public static boolean Installed(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
