/*
 * Builds a complete HTML page around a fragment as one string.
 */
package com.example.tianheng.tianheng.util;

public class HtmlUtil {

    /**
     * Wraps an HTML fragment in a page sized for the phone, with images no wider than the screen.
     */
    public static String formatHtml(String body) {
        // A null body gives an empty page. The viewport tag sets the page to device width with
        // zoom off, and the style shrinks wide images and breaks long words so nothing scrolls
        // sideways.
        return "<html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
                + "<style>img{max-width:100%;height:auto;}body{word-wrap:break-word;}</style>"
                + "</head><body>" + (body == null ? "" : body) + "</body></html>";
    }
}
