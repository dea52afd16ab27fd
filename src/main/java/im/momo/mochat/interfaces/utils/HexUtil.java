/*
 * Turns bytes into lowercase hex, two digits per byte with the high nibble first; for example,
 * byte -1 masks to 0xf twice and gives "ff".
 */
package im.momo.mochat.interfaces.utils;

public class HexUtil {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String toHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(DIGITS[(b >> 4) & 0xf]).append(DIGITS[b & 0xf]);
        }
        return hex.toString();
    }
}
