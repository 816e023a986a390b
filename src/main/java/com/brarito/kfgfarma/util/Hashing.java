/*
 * Two string helpers: scramble pads text with random characters for the login URL, and toMd5
 * returns the lowercase hex MD5 digest of the text wrapped in fixed characters.
 */
package com.brarito.kfgfarma.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class Hashing {

    /**
     * The result is three random characters from the fixed set, then the text, then three more, so
     * "abc" becomes nine characters that differ on each call.
     */
    public static String scramble(String text) {
        Random random = new Random();
        String characters = "AS23$gflop12345arthurfn@6-*6duhfduhkokoe";
        
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < 3; i++) {
            sb.append(characters.charAt(random.nextInt(characters.length())));
        }

        sb.append(text);

        for (int i = 0; i < 3; i++) {
            sb.append(characters.charAt(random.nextInt(characters.length())));
        }

        return sb.toString();
    }

    public static String toMd5(String text) {
        String hash = "";
        text = "art" + text + "hur";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform's default charset, so non-ASCII input hashes according
            // to that charset.
            md.update(text.getBytes());

            byte byteData[] = md.digest();

            StringBuilder sb = new StringBuilder();

            for (byte aByteData : byteData) {

                // Masking with 0xFF treats the byte as unsigned, and a single digit gets a leading
                // zero, e.g. -1 gives "ff" and 10 gives "0a". The digest is therefore 32
                // characters, or an empty string if MD5 is unavailable.
                StringBuilder hexString = new StringBuilder(Integer.toHexString(0xFF & aByteData));

                while (hexString.length() < 2) {
                    hexString.insert(0, "0");
                }

                sb.append(hexString);
            }

            hash = sb.toString();

        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        return hash;
    }
}
