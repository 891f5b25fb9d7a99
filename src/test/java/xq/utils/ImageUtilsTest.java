/*
 * Checks that ImageUtils.压缩图片 turns image bytes into a JPEG of at most 100 KB with the dimensions
 * kept. For an image that no quality brings that low, it must return the quality-0 encoding.
 * Random noise compresses poorly, so full quality really exceeds the limit.
 */
package xq.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {

    private static Bitmap noise(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The fixed seed gives the same noise on every run, so the size assertions hold each time.
        Random random = new Random(1);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // each channel 0 or 255, so that even quality 0 keeps much of it
            pixels[i] = 0xFF000000 | ((random.nextInt(0x1000000) & 0x808080) * 0xFF >> 7);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    @Test
    public void compressReturnsJpegWithinLimit() {
        Bitmap bitmap = noise(400, 300);
        ByteArrayOutputStream full = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, full);
        // Shows that full quality is over the limit, so the method has to lower quality to pass.
        assertTrue(full.size() / 1024 > 100);

        byte[] result = ImageUtils.压缩图片(ImageUtils.Bitmap2Bytes(bitmap));
        assertEquals((byte) 0xFF, result[0]);
        assertEquals((byte) 0xD8, result[1]);
        // Sizes are compared in whole kilobytes by integer division; 102399 bytes, for example,
        // counts as 99.
        assertTrue(result.length / 1024 <= 100);
        Bitmap decoded = ImageUtils.Bytes2Bitmap(result);
        assertEquals(400, decoded.getWidth());
        assertEquals(300, decoded.getHeight());
    }

    @Test
    public void compressStopsAtQualityZero() {
        Bitmap bitmap = noise(1200, 1200);
        ByteArrayOutputStream lowest = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 0, lowest);
        assertTrue(lowest.size() / 1024 > 100);

        // Must equal a direct quality-0 encoding byte for byte, which shows the method stops at
        // quality 0.
        assertArrayEquals(lowest.toByteArray(), ImageUtils.压缩图片(ImageUtils.Bitmap2Bytes(bitmap)));
    }
}
