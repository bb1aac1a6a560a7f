/*
 * Builds Android view animations for showing and hiding popups, with durations and scale ratios
 * chosen by ViewSize. On phones the popup slides up from one full height below its own position
 * and slides back down to exit. On tablets it grows from zero around an absolute pivot point, and
 * exits by shrinking to a size-dependent ratio while fading out. Each public SMALL or MEDIUM entry
 * point passes its size to a private builder, which reads its numbers from the nested Duration and
 * Ratio tables.
 */
package com.zalvono.sylib.synoactionsheet;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

    public static Animation getMediumPopupShowForMobile() {
        return getPopupShowForMobile(ViewSize.MEDIUM);
    }

    public static Animation getSmallPopupShowForMobile() {
        return getPopupShowForMobile(ViewSize.SMALL);
    }

    private static Animation getPopupShowForMobile(ViewSize size) {
        // Y runs from 1.0 of the view's own height down to 0 while X stays fixed, so the view
        // rises from just below its resting place into position.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(Duration.getMobileShowDuration(size));
        // Fill-after, with fill enabled, keeps the view at the end position when the animation
        // stops instead of snapping back to the start.
        translateAnimation.setFillEnabled(true);
        translateAnimation.setFillAfter(true);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        return translateAnimation;
    }

    public static Animation getMediumPopupShowForTablets(float respectScreenX, float respectScreenY){
        return getPopupShowForTablets(respectScreenX, respectScreenY, ViewSize.MEDIUM);
    }

    public static Animation getSmallPopupShowForTablets(float respectScreenX, float respectScreenY){
        return getPopupShowForTablets(respectScreenX, respectScreenY, ViewSize.SMALL);
    }

    private static Animation getPopupShowForTablets(float respectScreenX, float respectScreenY, ViewSize size){
        // Both axes scale from 0 to 1 around a pivot given in absolute pixels, so the popup grows
        // out of that point.
        Animation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.ABSOLUTE, respectScreenX,
                Animation.ABSOLUTE, respectScreenY);
        // Takes the primary tablet duration: 120 ms for SMALL and 180 ms for MEDIUM.
        scaleAnimation.setDuration(Duration.getTabletsShowPrimaryDuration(size));
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        return scaleAnimation;
    }

    public static Animation getMediumPopupExitForMobile(){
        return getPopupExitForMobile(ViewSize.MEDIUM);
    }

    public static Animation getSmallPopupExitForMobile(){
        return getPopupExitForMobile(ViewSize.SMALL);
    }
    private static Animation getPopupExitForMobile(ViewSize size){
        // Mirror of the show slide: Y runs from 0 to one full view height, which pushes the view
        // down below its own position.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        translateAnimation.setDuration(Duration.getMobileExitDuration(size));
        translateAnimation.setFillEnabled(true);
        translateAnimation.setFillAfter(true);
        // The accelerate curve starts slowly and speeds up as the view leaves.
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        return translateAnimation;
    }

    public static AnimationSet getMediumPopupExitForTablets(float respectScreenX, float respectScreenY) {
        return getPopupExitForTablets(respectScreenX, respectScreenY, ViewSize.MEDIUM);
    }

    public static AnimationSet getSmallPopupExitForTablets(float respectScreenX, float respectScreenY) {
        return getPopupExitForTablets(respectScreenX, respectScreenY, ViewSize.SMALL);
    }

    private static AnimationSet getPopupExitForTablets(float respectScreenX, float respectScreenY, ViewSize size){
        // End scale for the shrink. For MEDIUM this is 0.8, so the popup ends at 80% of its size.
        float scaleEndRatio = Ratio.getTabletsExitScaleEndRatio(size);
        // False means each child keeps its own interpolator instead of sharing the set's.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillAfter(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, scaleEndRatio, 1.0f, scaleEndRatio,
                Animation.ABSOLUTE, respectScreenX,
                Animation.ABSOLUTE, respectScreenY);
        // The shrink reuses the show's primary duration (180 ms for MEDIUM), while the fade uses
        // the shorter secondary duration (120 ms). The popup is therefore fully transparent about
        // 60 ms before the shrink ends, and fill-after keeps it at zero alpha.
        scaleAnimation.setDuration(Duration.getTabletsShowPrimaryDuration(size));
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(Duration.getTabletsShowSecondaryDuration(size));
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }

    /**
     * LARGE has no values of its own: every lookup in Duration and Ratio maps it to the MEDIUM
     * numbers.
     */
    public enum ViewSize{
        SMALL, MEDIUM, LARGE
    }

    /**
     * Times in milliseconds. The half-screen values serve MEDIUM and LARGE, and the quarter-screen
     * values serve SMALL.
     */
    private static class Duration {
        static final long MOBILE_HALFSCREEN_SHOW_MS = 300L;
        static final long MOBILE_HALFSCREEN_EXIT_MS = 260L;
        static final long MOBILE_QUARTERSCREEN_SHOW_MS = 180L;
        static final long MOBILE_QUARTERSCREEN_EXIT_MS = 155L;
        static final long TABLETS_SMALL_SHOW_PRIMARY_MS = 120L;
        static final long TABLETS_SMALL_SHOW_SECONDARY_MS = 90L;
        static final long TABLETS_MEDIUM_SHOW_PRIMARY_MS = 180L;
        static final long TABLETS_MEDIUM_SHOW_SECONDARY_MS = 120L;

        /**
         * Example: SMALL gives 180 ms and MEDIUM gives 300 ms. A null size throws
         * NullPointerException at the switch, because default only covers enum values not listed.
         */
        static long getMobileShowDuration(ViewSize size){
            switch (size) {
                case MEDIUM:
                    return MOBILE_HALFSCREEN_SHOW_MS;
                case SMALL:
                    return MOBILE_QUARTERSCREEN_SHOW_MS;
                case LARGE:
                    return MOBILE_HALFSCREEN_SHOW_MS;
                default:
                    return MOBILE_HALFSCREEN_SHOW_MS;
            }
        }

        static long getMobileExitDuration(ViewSize size){
            switch (size) {
                case MEDIUM:
                    return MOBILE_HALFSCREEN_EXIT_MS;
                case SMALL:
                    return MOBILE_QUARTERSCREEN_EXIT_MS;
                case LARGE:
                    return MOBILE_HALFSCREEN_EXIT_MS;
                default:
                    return MOBILE_HALFSCREEN_EXIT_MS;
            }
        }

        /**
         * The tablet show tables also feed the exit set's scale and fade durations.
         */
        static long getTabletsShowPrimaryDuration(ViewSize size){
            switch (size) {
                case MEDIUM:
                    return TABLETS_MEDIUM_SHOW_PRIMARY_MS;
                case SMALL:
                    return TABLETS_SMALL_SHOW_PRIMARY_MS;
                case LARGE:
                    return TABLETS_MEDIUM_SHOW_PRIMARY_MS;
                default:
                    return TABLETS_MEDIUM_SHOW_PRIMARY_MS;
            }
        }
        static long getTabletsShowSecondaryDuration(ViewSize size){
            switch (size) {
                case MEDIUM:
                    return TABLETS_MEDIUM_SHOW_SECONDARY_MS;
                case SMALL:
                    return TABLETS_SMALL_SHOW_SECONDARY_MS;
                case LARGE:
                    return TABLETS_MEDIUM_SHOW_SECONDARY_MS;
                default:
                    return TABLETS_MEDIUM_SHOW_SECONDARY_MS;
            }
        }
    }

    /**
     * End scales for the tablet exit shrink: 0.7 for SMALL, and 0.8 for MEDIUM and LARGE.
     */
    private static class Ratio {
        static final float TABLETS_SMALL_EXIT_SCALE_END = 0.7f;
        static final float TABLETS_MEDIUM_EXIT_SCALE_END = 0.8f;

        static float getTabletsExitScaleEndRatio(ViewSize size) {
            switch (size) {
                case MEDIUM:
                    return TABLETS_MEDIUM_EXIT_SCALE_END;
                case SMALL:
                    return TABLETS_SMALL_EXIT_SCALE_END;
                case LARGE:
                    return TABLETS_MEDIUM_EXIT_SCALE_END;
                default:
                    return TABLETS_MEDIUM_EXIT_SCALE_END;
            }
        }
    }
}
