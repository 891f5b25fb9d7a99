/*
 * Tests the pure string and number helpers without Robolectric: size formatting, pulling a hash
 * out of a link, MD5, rounding, file extensions, substrings and character filters.
 */
package xq.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void covertSizeKeepsTwoDecimals() {
        // Values under 1024 stay in bytes. 1536 is 1.5 KB and 2359296 is 2.25 MB, with trailing
        // zeros dropped.
        assertEquals("512B", StringUtils.covertSize(512));
        assertEquals("1.5KB", StringUtils.covertSize(1536));
        assertEquals("2.25MB", StringUtils.covertSize(2359296));
        assertEquals("1.5GB", StringUtils.covertSize(1610612736L));
    }

    @Test
    public void getHashTakesLongestRunElseTextHashCode() {
        String sha1 = "0123456789abcdef0123456789abcdef01234567";
        String md5 = "0123456789abcdef0123456789abcdef";
        // The 40-character hex run and the 32-character run are returned as they are. Text with no
        // such run falls back to its hashCode written in decimal.
        assertEquals(sha1, StringUtils.getHash("magnet:?xt=urn:btih:" + sha1 + "&dn=x"));
        assertEquals(md5, StringUtils.getHash("ed2k://|file|x|" + md5 + "|/"));
        assertEquals(Integer.toString("no hash here".hashCode()), StringUtils.getHash("no hash here"));
    }

    @Test
    public void textHelpers() {
        assertEquals("5D41402ABC4B2A76B9719D911017C592", EncrytUtils.MD5("hello"));
        // 2.675 must round half up to 2.68, exactly.
        assertEquals(2.68, MathUtils.scale(2.675, 2), 0);
        assertEquals("gz", StringUtils.getFileCovert("a.tar.gz"));
        assertEquals("b", StringUtils.getSubString("a[b]c", "[", "]"));
        // Without the start mark, the text is taken from its beginning: whole when no end mark is
        // given, otherwise up to the end mark.
        assertEquals("a]c", StringUtils.getSubString("a]c", "[", null));
        assertEquals("a", StringUtils.getSubString("a]c", "[", "]"));
        // The first filter keeps letters, digits and Chinese characters; the second keeps only
        // ASCII letters and digits.
        assertEquals("ab中文1", StringUtils.stringFilter("a-b 中文!1"));
        assertEquals("ab1", StringUtils.stringFilter2("a-b 中文!1"));
    }
}
