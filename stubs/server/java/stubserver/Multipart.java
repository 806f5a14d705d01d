// Stand-in for the app's backend server: a small multipart/form-data parser.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Splits a multipart/form-data body into its parts. */
final class Multipart {

    static final class Part {
        String name;
        String fileName;
        String contentType;
        byte[] data;

        boolean isFile() {
            return fileName != null;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private Multipart() {
    }

    /** The boundary named in a Content-Type header, or null. */
    static String boundary(String contentType) {
        return attribute(contentType, "boundary");
    }

    /**
     * Parses the body. It is read as ISO-8859-1, which maps each byte to one char, so positions in
     * the text are positions in the bytes and a part's bytes come back unchanged.
     */
    static List<Part> parse(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = text.indexOf(delim);
        while (pos >= 0 && !text.startsWith("--", pos + delim.length())) {
            int start = text.indexOf("\n", pos) + 1;
            int next = text.indexOf("\r\n" + delim, start);
            int headerEnd = text.indexOf("\r\n\r\n", start);
            if (start == 0 || next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            Part part = new Part();
            for (String line : text.substring(start, headerEnd).split("\r\n")) {
                String header = new String(line.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                String lower = header.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = attribute(header, "name");
                    part.fileName = attribute(header, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = header.substring(13).trim();
                }
            }
            part.data = text.substring(headerEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            if (part.name != null) {
                parts.add(part);
            }
            pos = next + 2;
        }
        return parts;
    }

    /** The value of key=value (quoted or not) among the ;-separated pieces of a header, or null. */
    private static String attribute(String header, String key) {
        for (String piece : header.split(";")) {
            String s = piece.trim();
            int eq = s.indexOf('=');
            if (eq > 0 && s.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String v = s.substring(eq + 1).trim();
                return v.length() > 1 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }
}
