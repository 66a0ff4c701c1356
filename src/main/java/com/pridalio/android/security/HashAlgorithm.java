/*
 * Hashes strings with a message digest and prints the result as lower-case hex. The md5 factory
 * fetches the MessageDigest, and hash encodes the text as UTF-8 before digesting it.
 */
package com.pridalio.android.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A message digest algorithm whose hashes print as lower-case hex.
 */
public class HashAlgorithm {
    private final MessageDigest digest;

    private HashAlgorithm(MessageDigest digest) {
        this.digest = digest;
    }

    /**
     * Throws NoSuchAlgorithmException when the platform has no MD5 provider.
     */
    public static HashAlgorithm md5() throws NoSuchAlgorithmException {
        return new HashAlgorithm(MessageDigest.getInstance("MD5"));
    }

    public Hash hash(String text) {
        // digest(byte[]) hashes the whole input and then resets the MessageDigest, so each hash
        // call starts fresh.
        return new Hash(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static class Hash {
        private final byte[] bytes;

        private Hash(byte[] bytes) {
            this.bytes = bytes;
        }

        /**
         * The hex digest.
         */
        @Override
        public String toString() {
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // Format "%02x" takes a byte as unsigned and pads it to two digits: -1 gives "ff"
                // and 10 gives "0a", so MD5's 16 bytes become 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }
    }
}
