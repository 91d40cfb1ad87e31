package util;

public class StringHelper {
    // The part of text before the first separator, or the whole text when it has none.
    public static String beforeSeparator(String text, String separator) {
        int index = text.indexOf(separator);
        return index < 0 ? text : text.substring(0, index);
    }
}
