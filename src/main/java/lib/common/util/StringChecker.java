package lib.common.util;

/**
 * Whether a text has content.
 */
public class StringChecker {

    /** true when text is neither null nor empty */
    public static boolean check(String text) {
        return text != null && !text.isEmpty();
    }
}
