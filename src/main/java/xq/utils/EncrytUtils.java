/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 uppercase hex
 * characters; any exception is rethrown unchecked.
 */
package xq.utils;

import java.security.MessageDigest;

public class EncrytUtils {

    public static String MD5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] result = digest.digest(str.getBytes("utf-8"));
            return toHex(result);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }


    }
    private static String toHex(byte[] input) {
	      
		  final char[] hex = "0123456789ABCDEF".toCharArray();

		 
		char[] output = new char[input.length * 2];
        for (int i = 0; i < input.length; i++) {
		    // The high nibble comes first, so byte 0x3C gives "3C"; the 0x0F mask discards the
		    // sign extension of negative bytes.
		    output[2*i] = hex[(input[i] >> 4) & 0x0F];
            output[2*i+1] = hex[input[i] & 0x0F];
        }
        return new String(output);
    }



}
