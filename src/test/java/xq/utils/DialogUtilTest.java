package xq.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The dialogs wait in a nested loop of the thread that shows them; Robolectric lets a throw leave
 * such a loop only off the test's main thread, so each runs on a thread of its own with a looper.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private final BlockingQueue<Integer> results = new ArrayBlockingQueue<>(1);

    /** Waits for the dialog, presses its button on the dialog's thread, and returns the result. */
    private int press(int button) throws InterruptedException {
        AlertDialog dialog = null;
        // the dialog's window is attached, and has a handler, once its thread lays it out
        for (int i = 0; i < 500 && (dialog == null || dialog.getWindow().getDecorView().getHandler() == null); i++) {
            Thread.sleep(10);
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        final AlertDialog shown = dialog;
        shown.getWindow().getDecorView().getHandler().post(new Runnable() {
            @Override
            public void run() {
                shown.getButton(button).performClick();
            }
        });
        return results.poll(5, TimeUnit.SECONDS);
    }

    private Thread thread;

    private void start(Runnable runnable) {
        thread = new Thread(runnable);
        thread.start();
    }

    /** Robolectric's reset waits on each looper's thread: a dialog that never returns is stopped. */
    @SuppressWarnings("deprecation")
    @After
    public void stopThread() {
        if (thread.isAlive()) {
            thread.stop();
        }
    }

    @Test
    public void showDialogReturnsFirstButton() throws Exception {
        start(new Runnable() {
            @Override
            public void run() {
                // stands for the main thread, which has its looper already
                Looper.prepare();
                results.add(DialogUtil.showDialog(activity, "t", "m", "ok"));
            }
        });
        assertEquals(0, press(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void showDialog2ReturnsSecondButtonOnThreadWithoutLooper() throws Exception {
        start(new Runnable() {
            @Override
            public void run() {
                results.add(DialogUtil.showDialog2(activity, "t", "m", "yes", "no"));
            }
        });
        assertEquals(1, press(DialogInterface.BUTTON_NEGATIVE));
    }
}
