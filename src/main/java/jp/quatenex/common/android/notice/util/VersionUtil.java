package jp.quatenex.common.android.notice.util;

/**
 * Version strings as a fixed number of numeric parts: ("1.2", 3) gives "1.2.0", ("15", 2) "15.0".
 */
public class VersionUtil {

    public static String getNormalizedVersion(String version, int parts) {
        String[] given = (version == null) ? new String[0] : version.split("\\.");
        StringBuilder normalized = new StringBuilder();
        for (int i = 0; i < parts; i++) {
            // Keeps the leading digits of each part: "3b" gives "3" and "rc1" gives "0". Parts
            // beyond the count are dropped, and null gives all zeros.
            String digits = (i < given.length) ? given[i].replaceFirst("^(\\d*).*$", "$1") : "";
            if (i > 0) {
                normalized.append('.');
            }
            normalized.append(digits.length() == 0 ? "0" : digits);
        }
        return normalized.toString();
    }
}
