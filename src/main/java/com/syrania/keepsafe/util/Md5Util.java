/*
 * Hashes the string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits; %032x restores
 * leading zeros that BigInteger drops.
 */
package com.syrania.keepsafe.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
    public static String md5(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
