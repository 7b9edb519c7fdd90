package com.peldato.tamilsongs.utilities;

/**
 * Utility class are for generic and specific utitlity methods.
 */
public class StringUtil {

    /**
     * To check if a string is null or empty.
     *
     * @param text: String
     * @return boolean
     */
    public static boolean isEmpty(final String text) {
        // Whitespace counts as content, so " " is not empty.
        return text == null || text.length() == 0;
    }

}
