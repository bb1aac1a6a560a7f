package com.zalvono.dschat.data.local;

import android.content.Context;

import com.google.gson.Gson;

/**
 * The app's DatabaseHelper wired as AppModule wires it, for tests outside this package.
 */
public final class TestDatabases {

    private TestDatabases() {
    }

    /**
     * One Gson and one StickerHelper are shared by the open helper and the DatabaseHelper, so both
     * read and write stickers the same way.
     */
    public static DatabaseHelper create(Context context, PreferencesHelper preferences) {
        Gson gson = new Gson();
        StickerHelper stickerHelper = new StickerHelper(gson);
        return new DatabaseHelper(context, new DbOpenHelper(context, stickerHelper), preferences, gson, stickerHelper);
    }
}
