package com.belnevia.repairimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static void write(String path, byte[] data) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /** Starts the app as the host does and waits for its scan to end. */
    static Main3Activity startAndScan() throws InterruptedException {
        Main3Activity activity = Robolectric.buildActivity(Main3Activity.class).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 500 && progress.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(!progress.isShowing());
        return activity;
    }

    @Test
    public void startShowsNoticeOnceAndScanFillsGrid() throws Exception {
        write("tencent/a.jpg", new byte[20000]);
        write("tencent/b.jpg", new byte[30000]);
        write("tencent/small.jpg", new byte[5000]);

        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        Main3Activity activity = startAndScan();
        AlertDialog notice = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("爱收集温馨提示", shadowOf(notice).getTitle().toString());
        GridView grid = activity.findViewById(R.id.grid);
        assertEquals(2, grid.getAdapter().getCount());

        int shown = ShadowDialog.getShownDialogs().size();
        startAndScan();
        // the second start shows only its progress dialog
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }
}
