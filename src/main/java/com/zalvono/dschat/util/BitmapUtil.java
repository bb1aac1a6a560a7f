/*
 * Builds the bitmaps for shortcut and notification icons and shrinks photos before upload. The
 * channel and user icon methods each choose a colour and an initial and hand them to letterBitmap,
 * which paints the letter on a square the size of an adaptive icon layer (layerPx).
 * transformToAdaptiveBitmap centres any bitmap inside that layer's inner area.
 * resizeBitmapIfNecessary decodes in two passes: it reads the bounds, picks a power-of-two sample
 * size, decodes, then scales to the exact limit.
 */
package com.zalvono.dschat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.User;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Bitmaps for shortcut and notification icons, and downsizing of image uploads.
 */
public class BitmapUtil {

    /** Longest side of an image uploaded in "standard" quality. */
    static final int MAX_UPLOAD_SIDE = 1920;

    private BitmapUtil() {
    }

    /** The channel's first letter on a colour chosen by its id, icon-layer sized. */
    public static Bitmap getChannelBitmap(Channel channel, Context context) {
        String name = channel != null ? ChatShortcutManager.getChannelDisPlayName(channel) : "";
        // Picks one of eight colour slots from the channel id, e.g. id 13 gives slot 5; a null
        // channel gets an empty name and slot 0, so "#" is drawn on slot 0's colour.
        int colorIndex = channel != null ? Math.abs(channel.channelId()) % 8 : 0;
        return letterBitmap(context, initialOf(name, "#"), Color.parseColor(AvatarUtil.avatarColor(colorIndex)));
    }

    /** The user's initial on the user's avatar colour, icon-layer sized. */
    public static Bitmap getUserNameBitmap(User user, Context context) {
        int color;
        // Any runtime failure while reading or parsing the user's colour falls back to the
        // id-based slot, the same rule the channel icon uses.
        try {
            color = user.isDisabled()
                    ? Color.parseColor(AvatarUtil.DISABLE_USER_COLOR)
                    : Color.parseColor(user.avatarColor());
        } catch (RuntimeException e) {
            color = Color.parseColor(AvatarUtil.avatarColor(Math.abs(user.userId()) % 8));
        }
        String name;
        try {
            name = ChatUtil.displayUserName(user);
        } catch (RuntimeException e) {
            name = user.username();
        }
        return letterBitmap(context, initialOf(name, "?"), color);
    }

    /**
     * Draws drawable into a bitmap of its own size, or of the icon-layer size when it has none.
     */
    public static Bitmap transformDrawableToBitmap(Drawable drawable, Context context) {
        int layer = layerPx(context);
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : layer;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : layer;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds are changed to draw at the bitmap's size and then put back, since the drawable
        // may also be drawn elsewhere with its own bounds.
        Rect old = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(old);
        return bitmap;
    }

    /**
     * Fits bitmap into the inner 81dp of a 108dp adaptive icon layer, so the launcher's mask crops
     * only the margin.
     */
    public static Bitmap transformToAdaptiveBitmap(Bitmap bitmap, Context context) {
        int layer = layerPx(context);
        int inner = (int) PixelUtil.convertDpToPixel(AvatarUtil.adaptiveIconInnerDp, context);
        Bitmap result = Bitmap.createBitmap(layer, layer, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Centres the inner square, e.g. a 108dp layer with an 81dp inner area at density 1 leaves
        // 13.5px on each side.
        float offset = (layer - inner) / 2f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, null, new RectF(offset, offset, offset + inner, offset + inner), paint);
        return result;
    }

    /**
     * Decodes file with its longest side at most MAX_UPLOAD_SIDE px (an image already small
     * enough keeps its size). EXIF orientation is not applied; ExifHelper copies it over.
     */
    public static Bitmap resizeBitmapIfNecessary(Context context, File file) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        // A bounds-only decode returns no pixels and just fills outWidth and outHeight; a
        // non-positive size means the file could not be read as an image.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + file.getName());
        }
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        int sampleSize = 1;
        // Doubles the sample size only while the halved result still reaches the limit, e.g. a
        // 5000px side gives 2500 (sample 2) and stops, because 1250 would be below 1920.
        while (longest / (sampleSize * 2) >= MAX_UPLOAD_SIDE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("decode failed: " + file.getName());
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side <= MAX_UPLOAD_SIDE) {
            return bitmap;
        }
        // Finishes the fit exactly, e.g. a decode of 2500x1500 scales by 0.768 to 1920x1152.
        float scale = MAX_UPLOAD_SIDE / (float) side;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        // createScaledBitmap can return the same object, so the source is recycled only when a new
        // bitmap was made.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    private static int layerPx(Context context) {
        return (int) PixelUtil.convertDpToPixel(AvatarUtil.adaptiveIconLayerDp, context);
    }

    private static String initialOf(String name, String fallback) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            return fallback;
        }
        String trimmed = name.trim();
        // Takes one code point rather than one char, so a surrogate pair such as an emoji is never
        // split in half.
        int end = trimmed.offsetByCodePoints(0, 1);
        return trimmed.substring(0, end).toUpperCase(Locale.getDefault());
    }

    private static Bitmap letterBitmap(Context context, String letter, int color) {
        int size = layerPx(context);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size * 0.4f);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their average from the centre
        // places the glyph box in the middle vertically.
        float baseline = size / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(letter, size / 2f, baseline, paint);
        return bitmap;
    }
}
