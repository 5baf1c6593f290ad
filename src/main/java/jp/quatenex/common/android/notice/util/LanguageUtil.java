package jp.quatenex.common.android.notice.util;

import java.util.Locale;

/**
 * Language and country codes sent to the notice server: the plain language ("ja", "en", "th"), with
 * Chinese split into "zh-Hant" (Taiwan, Hong Kong, Macau or the Hant script) and "zh-Hans".
 */
public class LanguageUtil {

    public static String getLanguageCode() {
        return getLanguageCode(Locale.getDefault());
    }

    public static String getLanguageCode(Locale locale) {
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            // The script is checked first, so Chinese with the Hant script in China still gives
            // "zh-Hant". Any other Chinese locale, including one with no country, gives "zh-Hans".
            if ("Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
                return "zh-Hant";
            }
            return "zh-Hans";
        }
        // Other languages are passed on as Locale reports them, without country or script.
        return language;
    }

    public static String getCountryCode() {
        return getCountryCode(Locale.getDefault());
    }

    public static String getCountryCode(Locale locale) {
        return locale.getCountry();
    }
}
