/*
 * Tests the file helpers on Robolectric's external storage: creating nested folders, writing bytes
 * and reading them back, deleting a folder tree, and opening an image through a content URI. The
 * bytes are read back with Main3Activity.readFile, so writing and reading are checked together.
 */
package xq.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.belnevia.repairimage.Main3Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Test
    public void directoriesAndFiles() {
        String root = new File(Environment.getExternalStorageDirectory(), "t").getPath();
        // Deleting a folder that does not exist yet reports false.
        assertFalse(FileUtil.deleteDirectory(root));
        // Creates both levels, a and b, in one call.
        assertTrue(FileUtil.createDir(root + "/a/b"));
        assertTrue(FileUtil.isDirtory(root + "/a/b"));

        String file = root + "/a/b/f.bin";
        assertFalse(FileUtil.fileIsExits(file));
        FileUtil.writeToFile(file, new byte[]{1, 2, 3});
        assertTrue(FileUtil.fileIsExits(file));
        assertFalse(FileUtil.isDirtory(file));
        assertArrayEquals(new byte[]{1, 2, 3}, Main3Activity.readFile(new File(file)));

        // The folder is deleted together with the file inside it, after which the root no longer
        // exists.
        assertTrue(FileUtil.deleteDirectory(root));
        assertFalse(FileUtil.fileIsExits(root));
    }

    @Test
    public void openFileViewsImageThroughFileProvider() {
        String file = new File(Environment.getExternalStorageDirectory(), "p.jpg").getPath();
        FileUtil.writeToFile(file, new byte[]{1});
        Application app = RuntimeEnvironment.getApplication();
        FileUtils.打开文件(app, file);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The view intent must carry a content URI under the FileProvider authority, plus read
        // permission, instead of a plain file path.
        assertEquals("image/*", intent.getType());
        Uri uri = intent.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.belnevia.download", uri.getAuthority());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // A missing file and a folder start nothing, so the shadow records no further activity.
        FileUtils.打开文件(app, file + ".missing");
        FileUtils.打开文件(app, Environment.getExternalStorageDirectory().getPath());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
