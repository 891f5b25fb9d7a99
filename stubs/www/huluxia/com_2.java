// Stand-in for outside code that no registry serves and whose work its caller does not show: it
// does nothing, so that Main3Activity.onCreate goes on.
package www.huluxia;

import android.app.Activity;

public class com_2 {

    public static void huluxia(Activity activity) {
    }
}
