package com.zalvono.sylib.sycertificatemanager.util;

import java.text.DateFormat;
import java.util.Date;

public class TimeUtil {

    /**
     * The expiry date and time in the user's locale, e.g. "Mar 3, 2027, 8:00 AM".
     */
    public static String getExpireDateTime(Date expireAt) {
        // Uses the default locale and time zone at the time of the call.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(expireAt);
    }
}
