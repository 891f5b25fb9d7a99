/*
 * Covers the parts of Main3Activity outside recovery: the start notice's negative button, the
 * toolbar's navigation button, and the helpers it inherits from BaseActivity. Those helpers handle
 * preferences, posting to the main thread, opening links, starting activities and passing on
 * activity results. Each test builds the activity through Robolectric and reads the intents it
 * fires from the shadow activity's record of started activities.
 */
package com.belnevia.repairimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

import com.belnevia.repairimage.ui.BaseActivity;
import com.telrario.tsk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {

    @Test
    public void noticeCancelOpensGroupPageAndJoinFailsWithoutQQ() throws Exception {
        Main3Activity activity = StartTest.startAndScan();
        // The notice is the first dialog shown, ahead of the scan's progress dialog; its negative
        // button must fire a view intent for the group page.
        AlertDialog notice = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://qm.qq.com/cgi-bin/qm/qr?k=GROUP_KEY_PLACEHOLDER", intent.getDataString());

        // With checkActivities on, starting an intent that no installed activity resolves throws,
        // so joinQQGroup must catch that and return false.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(tsk.joinQQGroup("key"));
    }

    @Test
    public void toolbarNavigationClosesScreen() throws Exception {
        Main3Activity activity = StartTest.startAndScan();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Clicks each ImageButton child of the toolbar, the navigation button among them, because
        // Toolbar gives no direct handle to that view.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void baseActivityHelpers() throws Exception {
        ActivityController<Main3Activity> controller = Robolectric.buildActivity(Main3Activity.class).setup();
        final BaseActivity activity = controller.get();
        // Missing keys read as 0 and the empty string, or as the given default; stored values win
        // over the default.
        assertEquals(0, activity.getInt("missing"));
        assertEquals("", activity.getString("missing"));
        assertEquals("given", activity.getString("missing", "given"));
        activity.setInt("n", 3);
        activity.setString("s", "v");
        assertEquals(3, activity.getInt("n"));
        assertEquals("v", activity.getString("s", "given"));

        final List<Thread> ranOn = new ArrayList<>();
        // Calls runUIThread from a worker thread. After join, idling the main looper runs the
        // posted runnable, which must then have run on the main thread.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                activity.runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        ranOn.add(Thread.currentThread());
                    }
                });
            }
        });
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), ranOn.get(0));

        activity.jump("http://example.com/page");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://example.com/page", intent.getDataString());

        // With false, toActivity starts the target and leaves this screen open. The one-argument
        // form used at the end also finishes the screen.
        activity.toActivity(Activity.class, false);
        assertEquals(Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());

        final List<Integer> results = new ArrayList<>();
        // The registered listener must receive request code 7 and RESULT_OK once the shadow hands
        // a result back.
        activity.addOnActivityResultListener(new BaseActivity.OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                results.add(requestCode);
                results.add(resultCode);
            }
        });
        Intent request = new Intent(activity, Activity.class);
        activity.startActivityForResult(request, 7);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
        assertEquals(7, (int) results.get(0));
        assertEquals(Activity.RESULT_OK, (int) results.get(1));

        // MobclickAgent.onPause and onResume
        controller.pause().resume();

        activity.toActivity(Activity.class);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
