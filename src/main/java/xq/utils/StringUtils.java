/*
 * Static text helpers with no shared state: scaling a byte count to a unit string, taking the text
 * after the last dot, extracting an alphanumeric hash-like run, cutting text between two markers,
 * and stripping disallowed characters.
 */
package xq.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	public static String covertSize(long fileSize) {

		if (fileSize >= 1073741824) {// GB

			// Divides as doubles, so scale keeps two decimals: 1610612736 bytes give "1.5GB".
			return (MathUtils.scale(fileSize / 1073741824.0, 2) + "GB");
		} else if (fileSize >= 1048576) {// MB

			return (MathUtils.scale(fileSize / 1048576.0, 2) + "MB");
		} else if (fileSize >= 1024) {// KB

			return (MathUtils.scale(fileSize / 1024.0, 2) + "KB");
		} else {// Byte
			return (fileSize + "B");
		}
	}

	public static String getFileCovert(String str) {

		// With no dot the whole string is returned; split drops trailing empties, so "a.b." yields
		// "b".
		String[] subStr = str.split("\\.");
		return subStr[subStr.length - 1];
	}

	public static String getHash(String str) {

		String hash = "";
		// The 40-character run is tried first, and the first match wins.
		Pattern hashPat = Pattern.compile("[a-zA-Z0-9]{40}");
		Matcher magnetMatch = hashPat.matcher(str);
		if (magnetMatch.find())
			hash = magnetMatch.group(0);
		if (hash.equals("")) {// fall back to a 32-character match
			hashPat = Pattern.compile("[a-zA-Z0-9]{32}");
			Matcher ED2KMatch = hashPat.matcher(str);
			if (ED2KMatch.find())
				hash = ED2KMatch.group(0);
		}
		if (hash.equals("") && hash != null) {
			// When neither length matches, the decimal String.hashCode is returned, which may be
			// negative.
			hash = Integer.toString(str.hashCode());
		}
		return hash;
	}

	public static String getSubString(String text, String left, String right) {
		int start = 0;
		int end;

		// A missing left marker falls back to the start of the text.
		if (left != null && !left.isEmpty()) {
			start = text.indexOf(left);
			if (start > -1) {
				start += left.length();
			} else
				start = 0;
		}

		end = right == null ? -1 : text.indexOf(right, start);
		// A missing or empty right marker runs to the end; getSubString("a[b]c","[","]") gives
		// start 2, end 3, so "b".
		if (end < 0 || right == null || right.isEmpty())
			end = text.length();

		return text.substring(start, end);
	}

	public static String stringFilter(String str) {

		// Keeps ASCII letters, digits and CJK ideographs U+4E00 to U+9FA5.
		String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	public static String stringFilter2(String str) {

		String regEx = "[^a-zA-Z0-9]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}
}
