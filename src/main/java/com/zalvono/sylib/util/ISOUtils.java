package com.zalvono.sylib.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class ISOUtils {

    /**
     * The language the app is shown in as an ISO 639 code with the region when there is one, e.g.
     * "en-US" or "zh-TW".
     */
    public static String getLanguageString(Context context) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The first locale of the list is the one resources are shown in.
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String country = locale.getCountry();
        // Only language and country are used. A script is dropped, so "zh-Hant-TW" gives "zh-TW".
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }
}
