package com.dorteren.useinhaler.utils;

/**
 * Base64 encoding, as android.util.Base64 does it.
 */
public class Base64 {

    public static byte[] encode(byte[] input, int flags) {
        return android.util.Base64.encode(input, flags);
    }
}
