package app.common;

/**
 * Text checks of the http helpers.
 */
public class StringUtils {

    /** true for null and "" */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
