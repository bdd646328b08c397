/*
 * Static string helpers: two append a value plus a trailing char, one runs a Kotlin Regex replace,
 * and one maps registration status codes to names.
 */
package app.map.lifecycle;

import java.util.List;

import kotlin.text.Regex;

public final class TextUtilsKt {
    public static String appendWithChar(String str, String str2, char c) {
        return new StringBuilder(str).append(str2).append(c).toString();
    }

    /**
     * str is the pattern, str2 the input and str3 the replacement; every match is replaced, and $1
     * in str3 refers to a group, e.g. "(\\d+)", "a1b22", "<$1>" gives "a<1>b<22>".
     */
    public static String regexReplace(String str, String str2, String str3) {
        return new Regex(str).replace(str2, str3);
    }

    /**
     * Changes sb itself: the list's toString, e.g. [a, b], then c are appended, and the whole
     * buffer, earlier content included, is returned.
     */
    public static String appendListWithChar(StringBuilder sb, List list, char c) {
        sb.append(list);
        sb.append(c);
        return sb.toString();
    }

    // Maps a registration status code (1..5) to its name, "null" for anything else
    public static String registrationStatusName(int status) {
        if (status == 1) {
            return "ATTEMPT_MIGRATION";
        }
        if (status == 2) {
            return "NOT_GENERATED";
        }
        if (status == 3) {
            return "UNREGISTERED";
        }
        if (status == 4) {
            return "REGISTERED";
        }
        if (status == 5) {
            return "REGISTER_ERROR";
        }
        return "null";
    }
}
