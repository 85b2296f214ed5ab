/*
 * Scores how many of four character classes a string contains, using lookahead regexes that are
 * compiled again on every call.
 */
package cn.com.solmerel.bicedu.common.utils;

import java.util.regex.Pattern;

public class PatternUtils {

    /**
     * Each pattern succeeds when at least one character of its class appears anywhere in the text
     * the match covers.
     */
    public static final String PATTERN_NUMBER = "^.*(?=.*\\d).*$";

    public static final String PATTERN_CAPITAL_LETTER = ".*(?=.*[A-Z]).*$";

    public static final String PATTERN_MINUSCULE = "^.*(?=.*[a-z]).*$";

    public static final String PATTERN_SPECIAL_CHARACTER = "^.*(?=.*[!@#$%^&*?]).*$";

    /**
     * Returns 0 to 4, one point each for a digit, an A-Z letter, an a-z letter and one of
     * !@#$%^&*?. "Abc12!" scores 4, "abc" scores 1 and "" scores 0. Other symbols such as "-" and
     * non-ASCII letters add nothing.
     */
    public static int wordsFilter(String words) {
        int result = 0;

        if (Pattern.compile(PATTERN_NUMBER).matcher(words).find()) result += 1;
        if (Pattern.compile(PATTERN_CAPITAL_LETTER).matcher(words).find()) result += 1;
        if (Pattern.compile(PATTERN_MINUSCULE).matcher(words).find()) result += 1;
        if (Pattern.compile(PATTERN_SPECIAL_CHARACTER).matcher(words).find()) result += 1;
        return result;
    }
}
