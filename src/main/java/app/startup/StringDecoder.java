/*
 * Two static decoders that unpack a stored string the same way and differ only in the
 * three-character delimiter they split on. Each Base64-decodes the input, keeps the second
 * delimited piece, restores escaped quotes and newlines, drops literal backslash-r pairs, and
 * falls back to the input on any exception.
 */
package app.startup;

import android.util.Base64;

public class StringDecoder {

    public StringDecoder() {
        getTag();
    }

    /**
     * split takes a regular expression, but these delimiter characters carry no regex meaning and
     * so match literally. For decoded text "a<d>b<d>c" the result is built from "b", and anything
     * after the second delimiter is ignored.
     */
    public static String decodeValue(String compressed) {
        try {
            String s = new String(Base64.decode(compressed, 0));
            getTag();
            String delim = "ǘǖĉ";
            String[] parts = s.split(delim);
            String decodedStr = parts[1];
            getTag();
            String single_quote = "\\'";
            checkPair(single_quote, "\\'");
            getTag();
            String decodedStr2 = decodedStr.replace(single_quote, "'");
            getTag();
            String newline = "\\n";
            checkPair(newline, "\\n");
            getTag();
            String decodedStr3 = decodedStr2.replace(newline, "\n");
            getTag();
            getTag();
            checkPair("", "");
            String carriage_return = "\\r";
            // Only the two-character sequence backslash-r is removed; a real carriage return
            // stays.
            String result = decodedStr3.replace(carriage_return, "");
            getTag();
            return result;                                                              //return decoded
        } catch (Exception e) {
            getTag();
            return compressed;
        }
    }

    public static String decodeSegment(String compressed) {
        try {
            String s = new String(Base64.decode(compressed, 0));
            getTag();
            String delim = "ūǔă";
            checkPair(delim, "ūǔă");
            String[] parts = s.split(delim);
            String decodedStr = parts[1];
            getTag();
            String single_quote = "\\'";
            checkPair(single_quote, "\\'");
            getTag();
            checkPair("'", "'");
            String decodedStr2 = decodedStr.replace(single_quote, "'");
            getTag();
            getTag();
            String newline = "\\n";
            String decodedStr3 = decodedStr2.replace(newline, "\n");
            getTag();
            getTag();
            checkPair("", "");
            String carriage_return = "\\r";
            String result = decodedStr3.replace(carriage_return, "");
            getTag();
            return result;
        } catch (Exception e) {
            getTag();
            return compressed;
        }
    }

    public static String getTag() {
        return "xppfckczb0cwmyrlvhv4g1t6cf10p6bn";
    }

    public static void checkPair(String str, String value) {}
}
