/*
 * Checks password text against a pattern.
 */
package com.example.tianheng.tianheng.util;

public class PasswordUtil {

    /**
     * Letters and digits only, with at least one of each.
     */
    public static boolean isLetterDigit(String text) {
        // The lookaheads require one ASCII letter and one digit somewhere, and the body allows
        // nothing else. "abc123" passes; "abcdef", "123456" and the empty string fail.
        return text != null && text.matches("^(?=.*[A-Za-z])(?=.*[0-9])[A-Za-z0-9]+$");
    }
}
