package com.zalvono.sylib.synoactionsheet;

import android.content.Context;

class ViewUtil {

    /**
     * The system status bar height, 0 when the platform does not say.
     */
    static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimension.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
