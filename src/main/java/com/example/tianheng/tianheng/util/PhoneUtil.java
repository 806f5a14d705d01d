/*
 * Validates mobile number text.
 */
package com.example.tianheng.tianheng.util;

public class PhoneUtil {

    /**
     * A mainland China mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isMobile(String phone) {
        // Requires exactly 11 digits with no spaces, dashes or country code; null gives false.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }
}
