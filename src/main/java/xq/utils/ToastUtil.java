/*
 * Shows the given text as a long-duration Android toast.
 */
package xq.utils;

import android.content.Context;
import android.widget.Toast;

//弹出toast
public class ToastUtil {
    public static void show(Context context, String data) {
        Toast.makeText(context, data, Toast.LENGTH_LONG).show();
    }
}
