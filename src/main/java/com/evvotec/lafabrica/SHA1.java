/*
 * A single static helper with no state; each call makes its own MessageDigest.
 */
package com.evvotec.lafabrica;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1 {

    /**
     * SHA-1 of the UTF-8 bytes of texto, as 40 lowercase hex digits.
     */
    public static String SHA1(String texto) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] hash = md.digest(texto.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : hash) {
            // %02x on a Byte formats negative values as unsigned, so -1 gives "ff" and 10 gives
            // "0a"; 20 bytes give 40 characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
