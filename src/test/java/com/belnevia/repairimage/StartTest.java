/*
 * Provides the helpers the other screen tests share: writing files to external storage, waiting
 * for the progress dialog to close, and starting Main3Activity. It also tests the start-up scan.
 * The scan runs while a progress dialog shows, so callers must wait for that dialog to close
 * before reading the grid or the activity's found images. The tests cover the notice shown only
 * once, a lower size limit on found files, and how records are cut out of a cache.0 file.
 */
package com.belnevia.repairimage;

import static org.junit.Assert.assertArrayEquals;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static void write(String path, byte[] data) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Creates missing parent folders, such as tencent or cache, before the write.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /** Runs the main looper until the latest dialog, the progress dialog, closes. */
    static void awaitProgress() throws InterruptedException {
        // Takes the latest dialog, so it must be called right after a start or a recover press,
        // while the progress dialog is the newest. It then polls up to 500 times, 10 ms apart
        // (about 5 seconds), idling the main looper so the scan's results can post back.
        Dialog progress = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 500 && progress.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(!progress.isShowing());
    }

    /** Starts the app as the host does and waits for its scan to end. */
    static Main3Activity startAndScan() throws InterruptedException {
        Main3Activity activity = Robolectric.buildActivity(Main3Activity.class).setup().get();
        awaitProgress();
        return activity;
    }

    @Test
    public void startShowsNoticeOnceAndScanFillsGrid() throws Exception {
        // Only two of these three files reach the grid, so the 5000-byte file falls below the
        // scan's size limit.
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
        // The second start counts only one new dialog, so the notice is not shown again.
        startAndScan();
        // the second start shows only its progress dialog
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    /** A cache.0 record: its size, lowest byte first, the marker, 10 bytes, then its body. */
    private static void record(ByteArrayOutputStream out, int size, byte[] body) throws IOException {
        // The size goes out lowest byte first: 12000 is 0x2EE0, written as E0 2E 00 00.
        out.write(new byte[]{(byte) size, (byte) (size >> 8), (byte) (size >> 16), (byte) (size >> 24)});
        // The marker is UTF-16LE, two bytes per character, so its 18 characters take 36 bytes.
        out.write("/local/image/item/".getBytes(StandardCharsets.UTF_16LE));
        out.write(new byte[10]);
        out.write(body);
    }

    private static byte[] jpeg(int size, int fill) {
        byte[] data = new byte[size];
        Arrays.fill(data, (byte) fill);
        // FF D8 opens every JPEG stream; the fill byte makes each image's bytes distinct.
        data[0] = (byte) 0xFF;
        data[1] = (byte) 0xD8;
        return data;
    }

    @Test
    public void cacheRecordsAreCarvedFromTheirOwnJpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Four records: JPEGs of 12000 and 15000 bytes that must come back whole, a 10300-byte
        // body that does not start with FF D8, and a 5000-byte JPEG. Only the first and third are
        // expected, so the map keyed by size must hold exactly two entries.
        record(out, 12000, jpeg(12000, 0x11));
        record(out, 10300, new byte[10300]);
        record(out, 15000, jpeg(15000, 0x22));
        record(out, 5000, jpeg(5000, 0x33));
        write("cache/cache.0", out.toByteArray());

        Main3Activity activity = startAndScan();
        // Reads the private array of found images by reflection, because the grid shows only their
        // pictures.
        Field field = Main3Activity.class.getDeclaredField("imageDatas");
        field.setAccessible(true);
        Map<Long, byte[]> images = new HashMap<>();
        for (ImageData image : (ImageData[]) field.get(activity)) {
            images.put(image.getSize(), (byte[]) image.getData());
        }
        assertEquals(2, images.size());
        assertArrayEquals(jpeg(12000, 0x11), images.get(12000L));
        assertArrayEquals(jpeg(15000, 0x22), images.get(15000L));
    }
}
