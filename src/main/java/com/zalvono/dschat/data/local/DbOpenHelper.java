/*
 * Creates and migrates the app's local SQLite chat database through Android's SQLiteOpenHelper.
 * The framework calls onCreate for a new file and onUpgrade when the stored version is below
 * DATABASE_VERSION. onCreate builds six tables in one transaction: ChatUser, ChatChannel,
 * ChatPost, ChatSticker, ChatSearch and ChatChannelPosting. onUpgrade walks a fall-through switch
 * that applies every schema step from the stored version up to the current one, in its own
 * transaction. Whenever ChatSticker is created or rebuilt, insertEmojiOne refills its emoji rows
 * from EmojiOne.STICKERS, using the StickerHelper the constructor stores.
 */
package com.zalvono.dschat.data.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvono.dschat.data.model.EmojiOne;
import com.zalvono.dschat.data.model.Sticker;
import com.zalvono.dschat.injection.qualifier.ApplicationContext;

import javax.inject.Inject;

public class DbOpenHelper extends SQLiteOpenHelper {

    /**
     * Name of the database file in the app's database directory; changing it makes the helper open
     * a different, empty file and run onCreate there.
     */
    public final static String DATABASE_NAME = "synochat.db";
    /**
     * Schema version recorded in the database file. A new file (stored version 0) runs onCreate,
     * and a lower stored version runs onUpgrade with that value as oldVersion. Raising it to 26
     * means adding a case 25 after case 24 and moving the break below it.
     */
    public final static int DATABASE_VERSION = 25;

    /**
     * Turns Sticker objects into ChatSticker rows; used only by insertEmojiOne, during create and
     * upgrade.
     */
    private StickerHelper mStickerHelper;

    @Inject
    public DbOpenHelper(@ApplicationContext Context context, StickerHelper stickerHelper) {
        // A null cursor factory selects the default cursors. Nothing is opened here: the framework
        // opens the file and runs onCreate or onUpgrade on the first getWritableDatabase or
        // getReadableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mStickerHelper = stickerHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Wraps all table creation so that a failure in any statement or in insertEmojiOne leaves
        // no half-built schema. Without setTransactionSuccessful, the endTransaction in finally
        // rolls everything back.
        db.beginTransaction();
        try {
            // user_id here, and channel_id and post_id below, are UNIQUE server ids, while _id is
            // only a local autoincrement key.
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS ChatUser (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER UNIQUE, app_id INTEGER, username TEXT, nickname TEXT, status TEXT, type TEXT, human_type TEXT, avatar_version INTEGER, email TEXT, description TEXT, avatar_color INTEGER, avatar_color2 TEXT, create_at INTEGER, delete_at INTEGER, update_at INTEGER, is_disabled INTEGER, is_deleted INTEGER DEFAULT 0, is_always_offline INTEGER, private_key_enc TEXT, public_key TEXT, timezone TEXT, timezone_utc TEXT, acl_rules TEXT, bot_type TEXT, chatBot_hide_from_user INTEGER DEFAULT 0, chatBot_purpose TEXT, chatBot_welcome_note TEXT, slash_cmd TEXT, slash_description TEXT, slash_url TEXT, slash_usage TEXT, has_url INTEGER DEFAULT 0  ); "
            );

            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS ChatChannel (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER UNIQUE, creator_id INTEGER, name TEXT, type TEXT, purpose TEXT, last_post_at INTEGER, unread INTEGER, unread_mention INTEGER, last_hide_at INTEGER, last_view_at INTEGER, total_member_count INTEGER, is_joined INTEGER DEFAULT 0, is_star INTEGER DEFAULT 0, members TEXT, broken_users TEXT, hashtags TEXT, channel_key_enc TEXT, encrypted INTEGER, unread_mention_comment INTEGER, unread_comment INTEGER, subscribes TEXT, last_view_comment_at INTEGER, notification_desktop TEXT, notification_mobile TEXT, notification_mute INTEGER DEFAULT 0, unread_thread_map TEXT, hide_global_at INTEGER DEFAULT 0, channel_order_time INTEGER DEFAULT 0 ); "
            );

            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS ChatPost (_id INTEGER PRIMARY KEY AUTOINCREMENT, post_id INTEGER UNIQUE, tmp_post_id INTEGER, channel_id INTEGER, thread_id INTEGER, type TEXT, message TEXT, mentions TEXT, creator_id INTEGER, bot TEXT, comment_count INTEGER, create_at INTEGER, update_at INTEGER, last_pin_at INTEGER, urls TEXT, file_image_width INTEGER, file_image_height INTEGER, file_is_image INTEGER, file_is_voice_message INTEGER DEFAULT 0, file_mtime INTEGER, file_name TEXT, file_size INTEGER, file_source TEXT, file_type TEXT, file_is_snippet INTEGER, system_event TEXT, system_trigger_user_id INTEGER DEFAULT -1, system_target_user_ids TEXT, system_channel_id INTEGER, system_post_id INTEGER, system_thread_id INTEGER, system_channel_name TEXT, system_effective_user_id INTEGER, system_extras TEXT, hashtags_additional TEXT, reactions TEXT, is_star INTEGER, is_sticky INTEGER DEFAULT 0, state INTEGER DEFAULT 0, encrypted INTEGER, forward TEXT, remind_at INTEGER DEFAULT 0, vote TEXT, is_safe_url INTEGER DEFAULT 1, attachments TEXT  ); "
            );

            // The same ChatSticker statement appears twice more in onUpgrade; all copies must stay
            // identical so fresh and rebuilt tables have the same columns.
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS ChatSticker (_id INTEGER PRIMARY KEY AUTOINCREMENT, category_id INTEGER, is_emoji INTEGER DEFAULT 0, category_name TEXT, keywords TEXT, name TEXT, sticker_id INTEGER, support_skin INTEGER DEFAULT 0, position INTEGER DEFAULT 0, recent INTEGER DEFAULT 0, is_emoji_one INTEGER  ); "
            );

            // Must come after the ChatSticker CREATE, because insertEmojiOne deletes from and
            // inserts into that table and would fail if it were missing.
            insertEmojiOne(db);

            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS ChatSearch (_id INTEGER PRIMARY KEY AUTOINCREMENT, in_channels TEXT, from_users TEXT, has TEXT, after INTEGER DEFAULT 0, before INTEGER DEFAULT 0, keyword TEXT, hashtags TEXT, mentions TEXT, filetypes TEXT, hash_code INTEGER  ); "
            );

            // Keyed only by channel_id, so each channel holds at most one posting_text row.
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS ChatChannelPosting (channel_id INTEGER PRIMARY KEY, posting_text TEXT ); "
            );

            // Reached only if every statement above succeeded; it lets endTransaction commit.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // beginTransaction sits inside the try, so an ALTER that throws reaches endTransaction
            // without setTransactionSuccessful and rolls back every step of this upgrade together.
            db.beginTransaction();
            // Cases have no break and fall through. Execution starts at the stored version and
            // runs every later case down to the break after case 24. For example, oldVersion 21
            // adds unread_thread_map and hide_global_at, recreates ChatChannelPosting, adds
            // file_is_voice_message and then channel_order_time. The framework only upgrades from
            // versions 1 to 24, so versions 1 to 6 land in default.
            switch (oldVersion) {
                case 7:
                    // After adding app_id, version 7 falls into the same sticker rebuild as
                    // versions 8 to 10.
                    db.execSQL("ALTER TABLE ChatUser add column app_id INTEGER ");
                case 8:
                case 9:
                case 10:
                    // ChatSticker is dropped and rebuilt rather than altered. Every stored row,
                    // including its recent and position values, is lost, and only the rows from
                    // insertEmojiOne come back.
                    db.execSQL("DROP TABLE IF EXISTS ChatSticker");
                    db.execSQL(
                            "CREATE TABLE IF NOT EXISTS ChatSticker (_id INTEGER PRIMARY KEY AUTOINCREMENT, category_id INTEGER, is_emoji INTEGER DEFAULT 0, category_name TEXT, keywords TEXT, name TEXT, sticker_id INTEGER, support_skin INTEGER DEFAULT 0, position INTEGER DEFAULT 0, recent INTEGER DEFAULT 0, is_emoji_one INTEGER  ); "
                    );
                    insertEmojiOne(db);
                case 11:
                    db.execSQL("ALTER TABLE ChatPost add column last_pin_at INTEGER ");
                    db.execSQL("ALTER TABLE ChatPost add column is_sticky INTEGER DEFAULT 0 ");
                case 12:
                    db.execSQL("ALTER TABLE ChatChannel add column broken_users TEXT ");
                    db.execSQL("ALTER TABLE ChatUser add column timezone TEXT ");
                    db.execSQL("ALTER TABLE ChatUser add column timezone_utc TEXT ");
                case 13:
                    db.execSQL("ALTER TABLE ChatUser add column human_type TEXT ");
                    db.execSQL("ALTER TABLE ChatUser add column acl_rules TEXT ");
                case 14:
                    db.execSQL("ALTER TABLE ChatPost add column system_effective_user_id INTEGER DEFAULT -1 ");
                case 15:
                    db.execSQL("ALTER TABLE ChatSearch add column filetypes TEXT ");
                case 16:
                    db.execSQL("ALTER TABLE ChatPost add column forward TEXT ");
                    db.execSQL("ALTER TABLE ChatPost add column remind_at INTEGER DEFAULT 0 ");
                    db.execSQL("ALTER TABLE ChatPost add column vote TEXT ");
                    /* Follow is Comment related */
                case 17:
                    db.execSQL("ALTER TABLE ChatChannel add column unread_mention_comment INTEGER ");
                    db.execSQL("ALTER TABLE ChatChannel add column unread_comment INTEGER ");
                    db.execSQL("ALTER TABLE ChatChannel add column subscribes TEXT ");
                    db.execSQL("ALTER TABLE ChatChannel add column last_view_comment_at INTEGER ");
                    db.execSQL("ALTER TABLE ChatPost add column file_is_snippet INTEGER ");
                    db.execSQL("ALTER TABLE ChatPost add column is_safe_url INTEGER DEFAULT 1 ");
                    /* Follow is ChatBot related */
                case 18:
                    db.execSQL("ALTER TABLE ChatUser add column bot_type TEXT ");
                    db.execSQL("ALTER TABLE ChatUser add column chatBot_hide_from_user INTEGER DEFAULT 0 ");
                    db.execSQL("ALTER TABLE ChatUser add column chatBot_purpose TEXT ");
                    db.execSQL("ALTER TABLE ChatUser add column chatBot_welcome_note TEXT ");
                    db.execSQL("ALTER TABLE ChatUser add column is_deleted INTEGER DEFAULT 0 ");
                    db.execSQL("ALTER TABLE ChatPost add column attachments TEXT ");
                    db.execSQL("ALTER TABLE ChatUser add column has_url INTEGER DEFAULT 0 ");
                    // Clears recent only on rows with support_skin = 1 and non-zero recent and
                    // position; every other sticker keeps its recent value.
                    fixEmojiRecentList(db); //fix emoji recent list issue on legacy version
                case 19:
                    db.execSQL("ALTER TABLE ChatChannel add column notification_desktop TEXT ");
                    db.execSQL("ALTER TABLE ChatChannel add column notification_mobile TEXT ");
                    db.execSQL("ALTER TABLE ChatChannel add column notification_mute INTEGER DEFAULT 0 ");
                case 20:
                    db.execSQL("ALTER TABLE ChatUser add column slash_cmd TEXT ");
                    db.execSQL("ALTER TABLE ChatUser add column slash_description TEXT ");
                    db.execSQL("ALTER TABLE ChatUser add column slash_url TEXT ");
                    db.execSQL("ALTER TABLE ChatUser add column slash_usage TEXT ");
                case 21:
                    db.execSQL("ALTER TABLE ChatChannel add column unread_thread_map TEXT ");
                    db.execSQL("ALTER TABLE ChatChannel add column hide_global_at INTEGER DEFAULT 0 ");
                case 22:
                    // Recreating ChatChannelPosting discards any posting_text stored by a database
                    // upgraded from version 22 or earlier.
                    db.execSQL("DROP TABLE IF EXISTS ChatChannelPosting");
                    db.execSQL(
                            "CREATE TABLE IF NOT EXISTS ChatChannelPosting (channel_id INTEGER PRIMARY KEY, posting_text TEXT ); "
                    );
                case 23:
                    db.execSQL("ALTER TABLE ChatPost add column file_is_voice_message INTEGER DEFAULT 0 ");
                case 24:
                    db.execSQL("ALTER TABLE ChatChannel add column channel_order_time INTEGER DEFAULT 0 ");
                    // The only break in the chain: every stored version from 7 to 24 ends here
                    // after applying all later steps, so a new version's case must go above it.
                    break;
                // Handles stored versions below 7. All cached users, channels, posts, stickers and
                // searches are dropped, and the full current schema is recreated as in onCreate.
                default:
                    /* Drop all table, and create all. */
                    db.execSQL("DROP TABLE IF EXISTS ChatUser");
                    db.execSQL("DROP TABLE IF EXISTS ChatChannel");
                    db.execSQL("DROP TABLE IF EXISTS ChatPost");
                    db.execSQL("DROP TABLE IF EXISTS ChatSticker");
                    db.execSQL("DROP TABLE IF EXISTS ChatSearch");
                    db.execSQL(
                            "CREATE TABLE IF NOT EXISTS ChatUser (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER UNIQUE, app_id INTEGER, username TEXT, nickname TEXT, status TEXT, type TEXT, human_type TEXT, avatar_version INTEGER, email TEXT, description TEXT, avatar_color INTEGER, avatar_color2 TEXT, create_at INTEGER, delete_at INTEGER, update_at INTEGER, is_disabled INTEGER, is_deleted INTEGER DEFAULT 0, is_always_offline INTEGER, private_key_enc TEXT, public_key TEXT, timezone TEXT, timezone_utc TEXT, acl_rules TEXT, bot_type TEXT, chatBot_hide_from_user INTEGER DEFAULT 0, chatBot_purpose TEXT, chatBot_welcome_note TEXT, slash_cmd TEXT, slash_description TEXT, slash_url TEXT, slash_usage TEXT, has_url INTEGER DEFAULT 0  ); "
                    );

                    db.execSQL(
                            "CREATE TABLE IF NOT EXISTS ChatChannel (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER UNIQUE, creator_id INTEGER, name TEXT, type TEXT, purpose TEXT, last_post_at INTEGER, unread INTEGER, unread_mention INTEGER, last_hide_at INTEGER, last_view_at INTEGER, total_member_count INTEGER, is_joined INTEGER DEFAULT 0, is_star INTEGER DEFAULT 0, members TEXT, broken_users TEXT, hashtags TEXT, channel_key_enc TEXT, encrypted INTEGER, unread_mention_comment INTEGER, unread_comment INTEGER, subscribes TEXT, last_view_comment_at INTEGER, notification_desktop TEXT, notification_mobile TEXT, notification_mute INTEGER DEFAULT 0, unread_thread_map TEXT, hide_global_at INTEGER DEFAULT 0, channel_order_time INTEGER DEFAULT 0 ); "
                    );

                    db.execSQL(
                            "CREATE TABLE IF NOT EXISTS ChatPost (_id INTEGER PRIMARY KEY AUTOINCREMENT, post_id INTEGER UNIQUE, tmp_post_id INTEGER, channel_id INTEGER, thread_id INTEGER, type TEXT, message TEXT, mentions TEXT, creator_id INTEGER, bot TEXT, comment_count INTEGER, create_at INTEGER, update_at INTEGER, last_pin_at INTEGER, urls TEXT, file_image_width INTEGER, file_image_height INTEGER, file_is_image INTEGER, file_is_voice_message INTEGER DEFAULT 0, file_mtime INTEGER, file_name TEXT, file_size INTEGER, file_source TEXT, file_type TEXT, file_is_snippet INTEGER, system_event TEXT, system_trigger_user_id INTEGER DEFAULT -1, system_target_user_ids TEXT, system_channel_id INTEGER, system_post_id INTEGER, system_thread_id INTEGER, system_channel_name TEXT, system_effective_user_id INTEGER, system_extras TEXT, hashtags_additional TEXT, reactions TEXT, is_star INTEGER, is_sticky INTEGER DEFAULT 0, state INTEGER DEFAULT 0, encrypted INTEGER, forward TEXT, remind_at INTEGER DEFAULT 0, vote TEXT, is_safe_url INTEGER DEFAULT 1, attachments TEXT  ); "
                    );

                    db.execSQL(
                            "CREATE TABLE IF NOT EXISTS ChatSticker (_id INTEGER PRIMARY KEY AUTOINCREMENT, category_id INTEGER, is_emoji INTEGER DEFAULT 0, category_name TEXT, keywords TEXT, name TEXT, sticker_id INTEGER, support_skin INTEGER DEFAULT 0, position INTEGER DEFAULT 0, recent INTEGER DEFAULT 0, is_emoji_one INTEGER  ); "
                    );

                    insertEmojiOne(db);

                    db.execSQL(
                            "CREATE TABLE IF NOT EXISTS ChatSearch (_id INTEGER PRIMARY KEY AUTOINCREMENT, in_channels TEXT, from_users TEXT, has TEXT, after INTEGER DEFAULT 0, before INTEGER DEFAULT 0, keyword TEXT, hashtags TEXT, mentions TEXT, filetypes TEXT, hash_code INTEGER  ); "
                    );

                    // ChatChannelPosting is not dropped above, so with IF NOT EXISTS an existing
                    // table keeps its rows.
                    db.execSQL(
                            "CREATE TABLE IF NOT EXISTS ChatChannelPosting (channel_id INTEGER PRIMARY KEY, posting_text TEXT ); "
                    );
                    break;
            }
            // Reached only when the switch finished without throwing; it commits all steps at
            // once.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Replaces the built-in emoji set. It first deletes rows with is_emoji = 1, so repeated calls
     * do not pile up copies from earlier runs, and leaves rows with is_emoji 0 alone. It then
     * inserts one row per EmojiOne.STICKERS entry, built by StickerHelper.toContentValues with
     * true as its second argument. insert returns -1 instead of throwing when a row is rejected,
     * so such a row is skipped silently. The caller's transaction covers all of it.
     */
    private void insertEmojiOne(SQLiteDatabase db) {
        db.delete("ChatSticker", "is_emoji = 1", null);
        for (Sticker sticker : EmojiOne.STICKERS) {
            db.insert("ChatSticker", null, mStickerHelper.toContentValues(sticker, true));
        }
    }

    /**
     * A single UPDATE over ChatSticker. A row with support_skin 1, recent 5 and position 3 gets
     * recent 0, while one with position 0 keeps recent 5.
     */
    private void fixEmojiRecentList(SQLiteDatabase db) {
        final String sql =
                "UPDATE ChatSticker SET recent = 0 " +
                        " WHERE support_skin = 1 " +
                        " AND recent != 0 " +
                        " AND position != 0 ;";

        db.execSQL(sql);
    }

}
