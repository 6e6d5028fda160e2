/*
 * Reads the locale from the resources' configuration and derives a language-and-country string, a
 * simplified-Chinese test and a language code.
 */
package com.zenderix.fakelocationpro.util;

import android.content.Context;

import java.util.Locale;

/**
 * Reads the device's language from the context's configuration.
 */
public class LocaleUtils {

    private static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    /**
     * Language and country joined, for example "zhTW" or "en" when no country is set.
     */
    public static String getLanguageAndCountry(Context context) {
        Locale locale = getLocale(context);
        // An empty country adds nothing, so only the language is left.
        return locale.getLanguage() + locale.getCountry();
    }

    /**
     * Chinese in the Han Simplified script, or in China or Singapore when no script is set.
     */
    public static boolean isSimplifiedChinese(Context context) {
        Locale locale = getLocale(context);
        if (!"zh".equals(locale.getLanguage())) {
            return false;
        }
        // A script, when present, decides on its own: zh-Hant-SG gives false. zh_CN with no script
        // gives true, and zh_TW gives false.
        if (!locale.getScript().isEmpty()) {
            return "Hans".equals(locale.getScript());
        }
        return "CN".equals(locale.getCountry()) || "SG".equals(locale.getCountry());
    }

    /**
     * The language code as Android gives it: Indonesian is "in", also where Java says "id".
     */
    public static String getLanguage(Context context) {
        String language = getLocale(context).getLanguage();
        // Java may report Indonesian as either "in" or "id"; mapping "id" to "in" gives callers
        // one code to compare against.
        return "id".equals(language) ? "in" : language;
    }
}
