package com.zalvono.dschat.data.model;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.utils.widget.ImageFilterView;

/**
 * The image view of avatars and image posts; layouts set its rounding (roundPercent / round)
 * through the ImageFilterView attributes.
 */
public class ChatImageFilterView extends ImageFilterView {

    public ChatImageFilterView(Context context) {
        super(context);
    }

    /**
     * LayoutInflater calls this constructor for views declared in layout XML, so it must stay.
     */
    public ChatImageFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatImageFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
