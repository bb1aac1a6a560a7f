// Stand-in for eyalbira's LoadingDots (not served from Maven Central): only the members this app calls; the dots
// are built in code, no resources.
package com.eyalbira.loadingdots;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

/**
 * A row of dots that jump one after another, starting when the view is attached and stopping when
 * it is detached or stopAnimation is called.
 */
public class LoadingDots extends LinearLayout {

    private static final int DOTS_COUNT = 3;
    private static final float DOT_SIZE_DP = 8f;
    private static final float DOT_SPACE_DP = 4f;
    private static final float JUMP_HEIGHT_DP = 4f;
    // One cycle: each dot jumps in its own slice of the loop, then all rest for a moment.
    private static final long LOOP_DURATION_MS = 600 + 400;
    private static final float JUMP_FRACTION_PER_DOT = 0.6f / DOTS_COUNT * 2;

    private final View[] dots = new View[DOTS_COUNT];
    private final float jumpHeight;
    private ValueAnimator animation;
    private boolean autoPlay = true;

    public LoadingDots(Context context) {
        this(context, null);
    }

    public LoadingDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);
        float density = getResources().getDisplayMetrics().density;
        int size = Math.round(DOT_SIZE_DP * density);
        int space = Math.round(DOT_SPACE_DP * density);
        jumpHeight = JUMP_HEIGHT_DP * density;
        setPadding(getPaddingLeft(), getPaddingTop() + Math.round(jumpHeight), getPaddingRight(), getPaddingBottom());
        for (int i = 0; i < DOTS_COUNT; i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.GRAY);
            View dot = new View(context);
            dot.setBackground(circle);
            LayoutParams params = new LayoutParams(size, size);
            if (i > 0) {
                params.leftMargin = space;
            }
            addView(dot, params);
            dots[i] = dot;
        }
    }

    public void startAnimation() {
        autoPlay = true;
        if (animation != null && animation.isRunning()) {
            return;
        }
        animation = ValueAnimator.ofFloat(0f, 1f);
        animation.setDuration(LOOP_DURATION_MS);
        animation.setRepeatCount(ValueAnimator.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float progress = (float) valueAnimator.getAnimatedValue();
                for (int i = 0; i < DOTS_COUNT; i++) {
                    dots[i].setTranslationY(-jumpHeight * jump(progress, i));
                }
            }
        });
        animation.start();
    }

    public void stopAnimation() {
        autoPlay = false;
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
        for (View dot : dots) {
            dot.setTranslationY(0);
        }
    }

    // 0 at rest, rising to 1 and back inside the dot's own slice of the loop.
    private static float jump(float progress, int index) {
        float start = index * JUMP_FRACTION_PER_DOT / 2;
        float local = (progress - start) / JUMP_FRACTION_PER_DOT;
        if (local <= 0f || local >= 1f) {
            return 0f;
        }
        return (float) Math.sin(Math.PI * local);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlay) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching pauses the loop without cancelling auto-play, so it resumes when re-attached.
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
        super.onDetachedFromWindow();
    }
}
