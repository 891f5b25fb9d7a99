/*
 * Opens a local file in another app: openFile checks that the path is an existing regular file,
 * then picks a MIME type by matching the name's extension, as StringUtils.getFileCovert returns
 * it, against a fixed list. It wraps the file in a FileProvider content URI with read permission
 * granted. 打开文件 starts the intent that openFile builds.
 */
package xq.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public final class FileUtils {
	static BufferedWriter bw;

	static BufferedReader br;

	static FileInputStream fin;

	static FileOutputStream fout;

	static InputStreamReader isr;

	static String line = "";

	static OutputStreamWriter osw;

	private static Intent openFile(Context fc, String fP) {
		File f = new File(fP);
		if ((f == null) || !f.exists() || f.isDirectory()) {
			return null;
		}
		String tp = StringUtils.getFileCovert(f.getName());
		Intent intent = new Intent();
		// NEW_TASK is required when fc is not an Activity context; the grant lets the viewer read
		// the content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setAction(Intent.ACTION_VIEW);
		String type = "*/*";
		if (tp.equals("m4a") || tp.equals("mp3") || tp.equals("mid")
				|| tp.equals("xmf") || tp.equals("ogg") || tp.equals("wav")) {
			type = "audio/*";
			intent.putExtra("oneshot", 0);
			intent.putExtra("configchange", 0);
		}
		if (tp.equals("3gp") || tp.equals("mp4")) {
			type = "video/*";
			intent.putExtra("oneshot", 0);
			intent.putExtra("configchange", 0);
		}
		if (tp.equals("jpg") || tp.equals("gif") || tp.equals("png")
				|| tp.equals("jpeg") || tp.equals("bmp")) {
			type = "image/*";
			intent.addCategory(Intent.CATEGORY_DEFAULT);
		}
		if (tp.equals("apk")) {
			type = "application/vnd.android.package-archive";
		}
		if (tp.equals("ppt")) {
			type = "application/vnd.ms-powerpoint";
			intent.addCategory(Intent.CATEGORY_DEFAULT);
		}
		if (tp.equals("txt")) {
			type = "text/plain";
			intent.addCategory(Intent.CATEGORY_DEFAULT);
		}
		// The authority must name a FileProvider declared in the manifest whose paths cover this
		// file; otherwise getUriForFile throws IllegalArgumentException.
		intent.setDataAndType(FileProvider.getUriForFile(fc,
                "com.belnevia.download",
                f), type);
		return intent;
	}




	public static void 打开文件(Context fc, String fP) {
		// A missing file or a directory gives no intent, and nothing is opened.
		Intent intent = openFile(fc, fP);
		if (intent != null) {
			fc.startActivity(intent);
		}

	}

}
