/*
 * Colors an appcompat Toolbar to match the context's theme: white with a black title under a light
 * theme, and the certificate toolbar colors otherwise. It then tints the navigation icon.
 */
package com.zalvono.sylib.sycertificatemanager.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.zalvono.sylib.sycertificatemanager.R;

public class ThemeUtil {
    public static void setToolbarTheme(final ContextThemeWrapper context, Toolbar toolbar) {
        final TypedValue isLightThemeTypedValue = new TypedValue();
        // The theme counts as light only when isLightTheme resolves and is non-zero; an unresolved
        // attribute falls through to the dark branch.
        if (context.getTheme().resolveAttribute(R.attr.isLightTheme, isLightThemeTypedValue, true) && isLightThemeTypedValue.data != 0) {
            // light theme
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.black));
        } else {
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.certificateToolbarBackground));
            toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.certificateToolbarTextPrimary));
        }
        // Tint the navigation icon explicitly so it matches the toolbar colors.
        final Drawable navigationIcon = toolbar.getNavigationIcon();
        // A toolbar with no navigation icon needs no tint.
        if (navigationIcon == null) return;

        // Drawable.setTint requires API 21; older versions use a SRC_ATOP color filter with the
        // same color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            navigationIcon.setTint(ContextCompat.getColor(context, R.color.certificateToolbarTint));
        } else {
            navigationIcon.setColorFilter(ContextCompat.getColor(context, R.color.certificateToolbarTint), PorterDuff.Mode.SRC_ATOP);
        }
    }
}
