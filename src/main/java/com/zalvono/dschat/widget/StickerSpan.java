package com.zalvono.dschat.widget;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * Marks the ":name:" text of a sticker or emoji until its image is shown in its place.
 */
public class StickerSpan extends CharacterStyle {

    public final String name;

    public StickerSpan(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
    }
}
