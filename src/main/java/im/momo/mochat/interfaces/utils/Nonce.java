/*
 * Makes random strings of letters and digits, using SecureRandom.
 */
package im.momo.mochat.interfaces.utils;

import java.security.SecureRandom;

public class Nonce {
    /**
     * 62 characters, so each position is one of 62, drawn uniformly by nextInt.
     */
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** a random string of letters and digits of this length */
    public static String nextNonce(int length) {
        StringBuilder nonce = new StringBuilder(length);
        // A length of 0 gives an empty string.
        for (int i = 0; i < length; i++) {
            nonce.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return nonce.toString();
    }
}
