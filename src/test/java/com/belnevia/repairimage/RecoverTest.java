/*
 * Drives the recover flow of Main3Activity under Robolectric: each test writes image files of
 * distinct size and fill under the tencent folder, starts the activity and waits out its scan,
 * checks grid cells, then presses the toolbar's recover item. Recover stays locked, opening a
 * share prompt, until the share value in the Config preferences reads "true". The tests reach that
 * value either through two completed share callbacks or by writing it directly. Saved files are
 * then gathered from the output folder and compared byte for byte with what was written.
 */
package com.belnevia.repairimage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.GridView;

import com.tencent.tauth.IUiListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import xq.utils.FileUtil;

/**
 * The tall screen gives the grid room, so the cells the tests click, up to the twentieth, have
 * child views that getChildAt can reach.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h2000dp")
public class RecoverTest {

    private Main3Activity startWith(int images) throws Exception {
        for (int i = 0; i < images; i++) {
            // Image i is 10240 + 100*i bytes, all equal to i; image 3, for example, is 10540 bytes
            // of 3. The first byte of a saved file therefore tells which image it came from and
            // what length to expect.
            byte[] data = new byte[10240 + 100 * i];
            Arrays.fill(data, (byte) i);
            StartTest.write("tencent/" + i + ".jpg", data);
        }
        return StartTest.startAndScan();
    }

    /**
     * Clicks the check view inside one cell; clicking the same cell again unchecks it, as
     * checkMarksCountInTitle shows.
     */
    private static void check(Main3Activity activity, int cell) {
        GridView grid = activity.findViewById(R.id.grid);
        grid.getChildAt(cell).findViewById(R.id.check).performClick();
    }

    private static MenuItem recover(Main3Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.recover);
    }

    /**
     * Gathers files at any depth under the output folder on external storage, because saved images
     * sit two folders below it.
     */
    private static List<File> saved() {
        List<File> files = new ArrayList<>();
        collect(new File(Environment.getExternalStorageDirectory(), "大白恢复专家"), files);
        return files;
    }

    private static void collect(File file, List<File> files) {
        File[] children = file.listFiles();
        // listFiles gives null for a folder that does not exist, so an output folder that was
        // never created yields an empty list instead of a crash.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else {
                files.add(child);
            }
        }
    }

    /** Presses recover and waits until its progress dialog closes. */
    private static void pressRecover(Main3Activity activity) throws Exception {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.recover, 0);
        StartTest.awaitProgress();
    }

    private static void unlock(Main3Activity activity) {
        // Writes "true" under the key share in the Config preferences, the value
        // twoCompletedSharesUnlockRecover sees after two completed shares, so recover skips the
        // prompt.
        activity.getSharedPreferences("Config", 0).edit().putString("share", "true").commit();
    }

    @Test
    public void checkMarksCountInTitle() throws Exception {
        Main3Activity activity = startWith(2);
        // With nothing checked the title has no count. Two checks make it 2, and a second click on
        // cell 0 brings it back to 1.
        assertEquals("恢复", recover(activity).getTitle().toString());
        check(activity, 0);
        check(activity, 1);
        assertEquals("恢复(2)", recover(activity).getTitle().toString());
        check(activity, 0);
        assertEquals("恢复(1)", recover(activity).getTitle().toString());
    }

    @Test
    public void lockedRecoverOpensSharePromptAndSavesNothing() throws Exception {
        Main3Activity activity = startWith(1);
        check(activity, 0);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.recover, 0);
        // Runs the queued main-thread work so the share prompt is on screen before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The positive button starts a share. shareToQQ answers onError at once, so the toast
        // reports failure, the share value stays empty and nothing is saved.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertEquals("", activity.getString("share"));
        assertTrue(saved().isEmpty());
    }

    @Test
    public void twoCompletedSharesUnlockRecover() throws Exception {
        Main3Activity activity = startWith(1);
        // Reads the private listener by reflection to report completed shares directly. One
        // completion still leaves the value empty; only the second sets it to "true".
        Field field = Main3Activity.class.getDeclaredField("listener");
        field.setAccessible(true);
        IUiListener listener = (IUiListener) field.get(activity);
        listener.onComplete(null);
        assertEquals("", activity.getString("share"));
        listener.onComplete(null);
        assertEquals("true", activity.getString("share"));

        check(activity, 0);
        pressRecover(activity);
        assertEquals(1, saved().size());
    }

    /** Checks the cells, recovers, and asserts each checked image was written once, with its bytes. */
    private static void recoverCells(Main3Activity activity, int cells) throws Exception {
        // Clears the output folder first, so saved() counts only the files this round writes.
        FileUtil.deleteDirectory(new File(Environment.getExternalStorageDirectory(), "大白恢复专家").getPath());
        for (int i = 0; i < cells; i++) {
            check(activity, i);
        }
        pressRecover(activity);
        Calendar now = Calendar.getInstance();
        // Calendar months start at 0, hence the +1. Each saved file's grandparent folder must be
        // named year-month-day with no zero padding.
        String day = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
        Set<Byte> images = new HashSet<>();
        for (File file : saved()) {
            assertEquals(day, file.getParentFile().getParentFile().getName());
            byte[] data = Main3Activity.readFile(file);
            // The first byte gives the image index, which rebuilds the expected length and fill.
            // Because the file count and the count of distinct indices both equal cells, no image
            // was saved twice and none was missed.
            byte[] expected = new byte[10240 + 100 * data[0]];
            Arrays.fill(expected, data[0]);
            assertArrayEquals(expected, data);
            images.add(data[0]);
        }
        assertEquals(cells, saved().size());
        assertEquals(cells, images.size());
        // The title loses its count after saving, which shows the checks were cleared.
        assertEquals("恢复", recover(activity).getTitle().toString());
        assertEquals("已保存至：", ShadowToast.getTextOfLatestToast().substring(0, 5));
    }

    @Test
    public void unlockedRecoverSavesEachCheckedImageOnce() throws Exception {
        Main3Activity activity = startWith(20);
        unlock(activity);
        // Pressing recover with nothing checked writes no file.
        pressRecover(activity);
        assertTrue(saved().isEmpty());

        recoverCells(activity, 3);
        // By now the activity has sent exactly three broadcast intents, matching the three images
        // saved.
        assertEquals(3, shadowOf(activity).getBroadcastIntents().size());
        // The save cleared the first three checks, so this round checks each of the 20 cells
        // exactly once.
        recoverCells(activity, 20);
    }
}
