/*
 * Converts between Sticker objects and ContentValues or cursor rows using fixed column-name
 * strings, with the injected Gson turning the keywords array to and from text. toContentValues
 * serves inserts and updates, and parseCursor reads the row at the cursor's current position.
 */
package com.zalvono.dschat.data.local;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.zalvono.dschat.data.model.Sticker;

import javax.inject.Inject;

/**
 * Maps Sticker to and from ChatSticker rows; keywords are stored as a JSON array.
 */
public class StickerHelper {

    private final Gson mGson;

    @Inject
    public StickerHelper(Gson gson) {
        mGson = gson;
    }

    /**
     * Position and recent are written only when set, so refreshing a sticker from the server keeps
     * the order and recency the user gave it locally.
     */
    public ContentValues toContentValues(Sticker sticker, boolean isEmojiOne) {
        ContentValues values = new ContentValues();
        values.put("category_id", sticker.categoryId());
        values.put("is_emoji", sticker.isEmoji());
        values.put("category_name", sticker.categoryName());
        // Null keywords leave the column out instead of writing null, so an update keeps the
        // keywords already stored.
        if (sticker.keywords() != null) {
            values.put("keywords", mGson.toJson(sticker.keywords()));
        }
        values.put("name", sticker.name());
        values.put("sticker_id", sticker.stickerId());
        values.put("support_skin", sticker.supportSkin());
        // Zero means unset, so this method cannot write a position or recent value of exactly 0;
        // the column keeps its stored or default value.
        if (sticker.position() != 0) {
            values.put("position", sticker.position());
        }
        if (sticker.recent() != 0) {
            values.put("recent", sticker.recent());
        }
        // is_emoji_one comes from the caller, not from the Sticker, and parseCursor never reads it
        // back.
        values.put("is_emoji_one", isEmojiOne);
        return values;
    }

    public Sticker parseCursor(Cursor cursor) {
        // getColumnIndexOrThrow fails on a missing column. A NULL keywords value gives null from
        // Gson.fromJson, and the two flags are true only for a stored 1.
        return new Sticker.Builder()
                .categoryId(cursor.getInt(cursor.getColumnIndexOrThrow("category_id")))
                .isEmoji(cursor.getInt(cursor.getColumnIndexOrThrow("is_emoji")) == 1)
                .categoryName(cursor.getString(cursor.getColumnIndexOrThrow("category_name")))
                .keywords(mGson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("keywords")), String[].class))
                .name(cursor.getString(cursor.getColumnIndexOrThrow("name")))
                .stickerId(cursor.getInt(cursor.getColumnIndexOrThrow("sticker_id")))
                .supportSkin(cursor.getInt(cursor.getColumnIndexOrThrow("support_skin")) == 1)
                .position(cursor.getInt(cursor.getColumnIndexOrThrow("position")))
                .recent(cursor.getLong(cursor.getColumnIndexOrThrow("recent")))
                .build();
    }
}
