package jp.quatenex.common.android.notice.bo;

import java.security.MessageDigest;

/**
 * SHA-1 hash as lower-case hex.
 */
public class SHA1 {

    /**
     * Hex of the SHA-1 of the UTF-8 bytes of text; null when it cannot be made.
     */
    public static String getSHA1(String text) {
        try {
            // A null text throws inside the try and so also returns null.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros, so the 20-byte digest always gives 40 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
