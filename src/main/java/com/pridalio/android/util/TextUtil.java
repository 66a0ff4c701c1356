/*
 * Tells whether a string is null or has no characters.
 */
package com.pridalio.android.util;

public final class TextUtil {
    private TextUtil() {}

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
