/*
 * Defines the SQLite schema for a local chat cache as string constants. Each nested class covers
 * one table and holds its table name, its column names and a CREATE TABLE IF NOT EXISTS statement
 * built from those same constants. Because the statement and the constants share one source,
 * renaming a constant changes the schema and every lookup that uses it together. SearchTable is
 * the only class with behaviour. It turns a search Query into ContentValues, writing list fields
 * as JSON text with the shared Gson instance, and rebuilds a Query from a cursor row by parsing
 * that JSON back.
 */
package com.zalvono.dschat.data.local;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvono.dschat.data.model.Query;
import com.zalvono.dschat.util.LoggerUtil;

import java.lang.reflect.Type;
import java.util.List;

public class Db {
    /**
     * A single Gson instance is shared by every SearchTable conversion. Gson instances can be
     * reused across calls and threads, so one static copy avoids building a new serializer each
     * time.
     */
    private static final Gson sGson = new Gson();

    /**
     * Abstract and made only of static members, so it serves as a namespace for the ChatUser
     * schema and is not instantiated.
     */
    public static abstract class UserTable {
        public static final String TABLE_NAME = "ChatUser";

        /**
         * _id is the local row key and is separate from the user_id column below. Android's cursor
         * adapters look up a column by exactly this name, which is why every table here defines
         * COLUMN_ID.
         */
        public static final String COLUMN_ID = "_id";
        /**
         * user_id is declared UNIQUE in CREATE, so a second insert with the same value hits a
         * constraint conflict unless the insert names a conflict strategy. SQLite still allows any
         * number of rows whose user_id is NULL.
         */
        public static final String COLUMN_USER_ID = "user_id";

        // User
        public static final String COLUMN_APP_ID = "app_id";
        public static final String COLUMN_USERNAME = "username";
        public static final String COLUMN_NICKNAME = "nickname";
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_HUMAN_TYPE = "human_type";
        public static final String COLUMN_AVATAR_VERSION = "avatar_version";
        public static final String COLUMN_EMAIL = "email";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_AVATAR_COLOR = "avatar_color";
        public static final String COLUMN_AVATAR_COLOR2 = "avatar_color2";

        public static final String COLUMN_CREATE_AT = "create_at";
        public static final String COLUMN_DELETE_AT = "delete_at";
        public static final String COLUMN_UPDATE_AT = "update_at";
        /**
         * These flags are INTEGER columns because SQLite has no boolean type. Only is_deleted has
         * a default (0); is_disabled and is_always_offline read back as NULL when an insert leaves
         * them out.
         */
        public static final String COLUMN_IS_DISABLED = "is_disabled";
        public static final String COLUMN_IS_DELETED = "is_deleted";
        public static final String COLUMN_IS_ALWAYS_OFFLINE = "is_always_offline";

        // User key
        public static final String COLUMN_PRIVATE_KEY_ENC = "private_key_enc";
        public static final String COLUMN_PUBLIC_KEY = "public_key";

        // User props
        public static final String COLUMN_TIMEZONE = "timezone";
        public static final String COLUMN_TIMEZONE_UTC = "timezone_utc";
        public static final String COLUMN_ACL_RULES = "acl_rules";

        // Special bot column
        public static final String COLUMN_BOT_TYPE = "bot_type";
        /**
         * These bot column names use camel case, unlike the rest of the schema. SQLite matches
         * column names case-insensitively, but callers should still use the constants rather than
         * retype the strings.
         */
        public static final String COLUMN_CHATBOT_HIDE_FROM_USER = "chatBot_hide_from_user";
        public static final String COLUMN_CHATBOT_PURPOSE = "chatBot_purpose";
        public static final String COLUMN_CHATBOT_WELCOME_NOTE = "chatBot_welcome_note";
        public static final String COLUMN_SLASH_CMD = "slash_cmd";
        public static final String COLUMN_SLASH_DESCRIPTION = "slash_description";
        public static final String COLUMN_SLASH_URL = "slash_url";
        public static final String COLUMN_SLASH_USAGE = "slash_usage";
        public static final String COLUMN_HAS_URL = "has_url";

        /**
         * IF NOT EXISTS makes this statement a no-op when ChatUser already exists, so it can run
         * on every open without error. The flip side is that a column added here only appears in
         * newly created tables, while an existing database keeps its old column set. DEFAULT
         * clauses apply only when an insert omits the column, not when it writes NULL explicitly.
         */
        public static final String CREATE = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME
                + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "

                // User
                + COLUMN_USER_ID + " INTEGER UNIQUE, "
                + COLUMN_APP_ID + " INTEGER, "
                + COLUMN_USERNAME + " TEXT, "
                + COLUMN_NICKNAME + " TEXT, "
                + COLUMN_STATUS + " TEXT, "
                + COLUMN_TYPE + " TEXT, "
                + COLUMN_HUMAN_TYPE + " TEXT, "
                + COLUMN_AVATAR_VERSION + " INTEGER, "
                + COLUMN_EMAIL + " TEXT, "
                + COLUMN_DESCRIPTION + " TEXT, "
                + COLUMN_AVATAR_COLOR + " INTEGER, "
                + COLUMN_AVATAR_COLOR2 + " TEXT, "
                + COLUMN_CREATE_AT + " INTEGER, "
                + COLUMN_DELETE_AT + " INTEGER, "
                + COLUMN_UPDATE_AT + " INTEGER, "
                + COLUMN_IS_DISABLED + " INTEGER, "
                + COLUMN_IS_DELETED + " INTEGER DEFAULT 0, "
                + COLUMN_IS_ALWAYS_OFFLINE + " INTEGER, "

                // User key
                + COLUMN_PRIVATE_KEY_ENC + " TEXT, "
                + COLUMN_PUBLIC_KEY + " TEXT, "

                // User props
                + COLUMN_TIMEZONE + " TEXT, "
                + COLUMN_TIMEZONE_UTC + " TEXT, "
                + COLUMN_ACL_RULES + " TEXT, "

                // Special bot
                + COLUMN_BOT_TYPE + " TEXT, "
                + COLUMN_CHATBOT_HIDE_FROM_USER + " INTEGER DEFAULT 0, "
                + COLUMN_CHATBOT_PURPOSE + " TEXT, "
                + COLUMN_CHATBOT_WELCOME_NOTE + " TEXT, "
                + COLUMN_SLASH_CMD + " TEXT, "
                + COLUMN_SLASH_DESCRIPTION + " TEXT, "
                + COLUMN_SLASH_URL + " TEXT, "
                + COLUMN_SLASH_USAGE + " TEXT, "
                + COLUMN_HAS_URL + " INTEGER DEFAULT 0  "
                + ");"
                + " ";
    }

    // Post Columns
    public static abstract class PostTable {
        /**
         * Schema for ChatPost. Its columns cover message text, file attachment fields and system
         * event fields.
         */
        public static final String TABLE_NAME = "ChatPost";

        public static final String COLUMN_ID = "_id";
        /**
         * The UNIQUE on post_id is enforced in CREATE below; the trailing comment only records it.
         * tmp_post_id has no constraint, so several rows may share one value.
         */
        public static final String COLUMN_POST_ID = "post_id"; // UNIQUE
        public static final String COLUMN_TMP_POST_ID = "tmp_post_id";
        public static final String COLUMN_CHANNEL_ID = "channel_id";
        public static final String COLUMN_THREAD_ID = "thread_id";
        /**
         * type, create_at and update_at reuse names that ChatUser and ChatChannel also use. Any
         * SQL that joins these tables has to qualify them with TABLE_NAME.
         */
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_MESSAGE = "message";
        public static final String COLUMN_MENTIONS = "mentions";
        public static final String COLUMN_CREATOR_ID = "creator_id";
        public static final String COLUMN_BOT = "bot";
        public static final String COLUMN_COMMENT_COUNT = "comment_count";
        public static final String COLUMN_CREATE_AT = "create_at";
        public static final String COLUMN_UPDATE_AT = "update_at";
        public static final String COLUMN_LAST_PIN_AT = "last_pin_at";
        public static final String COLUMN_URLS = "urls";

        // Attachment of file
        public static final String COLUMN_FILE_IMAGE_WIDTH = "file_image_width";
        public static final String COLUMN_FILE_IMAGE_HEIGHT = "file_image_height";
        public static final String COLUMN_FILE_IS_IMAGE = "file_is_image";
        public static final String COLUMN_FILE_IS_VOICE_MESSAGE = "file_is_voice_message";
        public static final String COLUMN_FILE_MTIME = "file_mtime";
        public static final String COLUMN_FILE_NAME = "file_name";
        public static final String COLUMN_FILE_SIZE = "file_size";
        public static final String COLUMN_FILE_SOURCE = "file_source";
        public static final String COLUMN_FILE_TYPE = "file_type";
        public static final String COLUMN_FILE_IS_SNIPPET = "file_is_snippet";

        // System event
        public static final String COLUMN_SYSTEM_EVENT = "system_event";
        public static final String COLUMN_SYSTEM_TRIGGER_USER_ID = "system_trigger_user_id";
        public static final String COLUMN_SYSTEM_TARGET_USER_IDS = "system_target_user_ids";
        public static final String COLUMN_SYSTEM_CHANNEL_ID = "system_channel_id";
        public static final String COLUMN_SYSTEM_POST_ID = "system_post_id";
        public static final String COLUMN_SYSTEM_THREAD_ID = "system_thread_id";
        public static final String COLUMN_SYSTEM_CHANNEL_NAME = "system_channel_name";
        public static final String COLUMN_SYSTEM_EFFECTIVE_USER_ID = "system_effective_user_id";
        public static final String COLUMN_SYSTEM_EXTRAS = "system_extras";

        public static final String COLUMN_HASHTAGS_ADDITIONAL = "hashtags_additional";
        public static final String COLUMN_REACTIONS = "reactions";
        public static final String COLUMN_IS_STAR = "is_star";
        public static final String COLUMN_IS_STICKY = "is_sticky";
        public static final String COLUMN_STATE = "state";
        public static final String COLUMN_ENCRYPTED = "encrypted";
        public static final String COLUMN_FORWARD = "forward";
        public static final String COLUMN_REMIND_AT = "remind_at";
        public static final String COLUMN_VOTE = "vote";
        public static final String COLUMN_IS_SAFE_URL = "is_safe_url";
        public static final String COLUMN_ATTACHMENTS = "attachments";

        /**
         * Apart from the ChatUser rules, some defaults here are not 0. system_trigger_user_id
         * defaults to -1 rather than NULL, and is_safe_url defaults to 1, so rows inserted without
         * these columns read back as -1 and 1. file_is_voice_message, is_sticky, state and
         * remind_at default to 0. The remaining columns have no default and read back as NULL when
         * omitted.
         */
        public static final String CREATE = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME
                + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_POST_ID + " INTEGER UNIQUE, "
                + COLUMN_TMP_POST_ID + " INTEGER, "
                + COLUMN_CHANNEL_ID + " INTEGER, "
                + COLUMN_THREAD_ID + " INTEGER, "
                + COLUMN_TYPE + " TEXT, "
                + COLUMN_MESSAGE + " TEXT, "
                + COLUMN_MENTIONS + " TEXT, "
                + COLUMN_CREATOR_ID + " INTEGER, "
                + COLUMN_BOT + " TEXT, "
                + COLUMN_COMMENT_COUNT + " INTEGER, "
                + COLUMN_CREATE_AT + " INTEGER, "
                + COLUMN_UPDATE_AT + " INTEGER, "
                + COLUMN_LAST_PIN_AT + " INTEGER, "
                + COLUMN_URLS + " TEXT, "

                // Attachment of file
                + COLUMN_FILE_IMAGE_WIDTH + " INTEGER, "
                + COLUMN_FILE_IMAGE_HEIGHT + " INTEGER, "
                + COLUMN_FILE_IS_IMAGE + " INTEGER, "
                + COLUMN_FILE_IS_VOICE_MESSAGE + " INTEGER DEFAULT 0, "
                + COLUMN_FILE_MTIME + " INTEGER, "
                + COLUMN_FILE_NAME + " TEXT, "
                + COLUMN_FILE_SIZE + " INTEGER, "
                + COLUMN_FILE_SOURCE + " TEXT, "
                + COLUMN_FILE_TYPE + " TEXT, "
                + COLUMN_FILE_IS_SNIPPET + " INTEGER, "

                // System event
                + COLUMN_SYSTEM_EVENT + " TEXT, "
                + COLUMN_SYSTEM_TRIGGER_USER_ID + " INTEGER DEFAULT -1, "
                + COLUMN_SYSTEM_TARGET_USER_IDS + " TEXT, "
                + COLUMN_SYSTEM_CHANNEL_ID + " INTEGER, "
                + COLUMN_SYSTEM_POST_ID + " INTEGER, "
                + COLUMN_SYSTEM_THREAD_ID + " INTEGER, "
                + COLUMN_SYSTEM_CHANNEL_NAME + " TEXT, "
                + COLUMN_SYSTEM_EFFECTIVE_USER_ID + " INTEGER, "
                + COLUMN_SYSTEM_EXTRAS + " TEXT, "

                + COLUMN_HASHTAGS_ADDITIONAL + " TEXT, "
                + COLUMN_REACTIONS + " TEXT, "
                + COLUMN_IS_STAR + " INTEGER, "
                + COLUMN_IS_STICKY + " INTEGER DEFAULT 0, "
                + COLUMN_STATE + " INTEGER DEFAULT 0, "
                + COLUMN_ENCRYPTED + " INTEGER, "
                + COLUMN_FORWARD + " TEXT, "
                + COLUMN_REMIND_AT + " INTEGER DEFAULT 0, "
                + COLUMN_VOTE + " TEXT, "
                + COLUMN_IS_SAFE_URL + " INTEGER DEFAULT 1, "
                + COLUMN_ATTACHMENTS + " TEXT  "
                + ");"
                + " ";
    }

    /**
     * Schema for ChatChannel. It holds per-channel metadata, unread counters, notification
     * settings and ordering.
     */
    public static abstract class ChannelTable {

        public static final String TABLE_NAME = "ChatChannel";

        public static final String COLUMN_ID = "_id";
        /**
         * channel_id is declared UNIQUE in CREATE, so each server channel id can occupy at most
         * one row. A duplicate insert conflicts unless the insert replaces the row.
         */
        public static final String COLUMN_CHANNEL_ID = "channel_id"; // UNIQUE

        public static final String COLUMN_CREATOR_ID = "creator_id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_PURPOSE = "purpose";

        public static final String COLUMN_LAST_POST_AT = "last_post_at";

        /**
         * The unread counters have no DEFAULT clause. A row inserted without them holds NULL, not
         * 0.
         */
        public static final String COLUMN_UNREAD = "unread";
        public static final String COLUMN_UNREAD_MENTION = "unread_mention";

        public static final String COLUMN_LAST_HIDE_AT = "last_hide_at";
        public static final String COLUMN_LAST_VIEW_AT = "last_view_at";
        public static final String COLUMN_TOTAL_MEMBER_COUNT = "total_member_count";
        public static final String COLUMN_IS_JOINED = "is_joined";
        public static final String COLUMN_IS_STAR = "is_star";
        public static final String COLUMN_MEMBERS = "members";
        public static final String COLUMN_BROKEN_USERS = "broken_users";
        public static final String COLUMN_HASHTAGS = "hashtags";
        public static final String COLUMN_CHANNEL_KEY_ENC = "channel_key_enc";
        public static final String COLUMN_ENCRYPTED = "encrypted";
        public static final String COLUMN_UNREAD_MENTION_COMMENT = "unread_mention_comment";
        public static final String COLUMN_UNREAD_COMMENT = "unread_comment";
        public static final String COLUMN_SUBSCRIBES = "subscribes";
        public static final String COLUMN_LAST_VIEW_COMMENT_AT = "last_view_comment_at";
        public static final String COLUMN_NOTIFICATION_DESKTOP = "notification_desktop";
        public static final String COLUMN_NOTIFICATION_MOBILE = "notification_mobile";
        public static final String COLUMN_NOTIFICATION_MUTE = "notification_mute";
        public static final String COLUMN_UNREAD_THREAD_MAP = "unread_thread_map";
        public static final String COLUMN_HIDE_GLOBAL_AT = "hide_global_at";

        /**
         * channel_order_time defaults to 0, so channels inserted without it sort together at the
         * low end of any ordering on this column.
         */
        public static final String COLUMN_CHANNEL_ORDER_TIME = "channel_order_time";

        /**
         * is_joined, is_star, notification_mute, hide_global_at and channel_order_time default to
         * 0. Every other column is NULL when omitted. As with the other tables, IF NOT EXISTS
         * leaves an existing ChatChannel table and its columns untouched.
         */
        public static final String CREATE = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME
                + " "
                + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_CHANNEL_ID + " INTEGER UNIQUE, "
                + COLUMN_CREATOR_ID + " INTEGER, "
                + COLUMN_NAME + " TEXT, "
                + COLUMN_TYPE + " TEXT, "
                + COLUMN_PURPOSE + " TEXT, "
                + COLUMN_LAST_POST_AT + " INTEGER, "
                + COLUMN_UNREAD + " INTEGER, "
                + COLUMN_UNREAD_MENTION + " INTEGER, "
                + COLUMN_LAST_HIDE_AT + " INTEGER, "
                + COLUMN_LAST_VIEW_AT + " INTEGER, "
                + COLUMN_TOTAL_MEMBER_COUNT + " INTEGER, "
                + COLUMN_IS_JOINED + " INTEGER DEFAULT 0, "
                + COLUMN_IS_STAR + " INTEGER DEFAULT 0, "
                + COLUMN_MEMBERS + " TEXT, "
                + COLUMN_BROKEN_USERS + " TEXT, "
                + COLUMN_HASHTAGS + " TEXT, "
                + COLUMN_CHANNEL_KEY_ENC + " TEXT, "
                + COLUMN_ENCRYPTED + " INTEGER, "
                + COLUMN_UNREAD_MENTION_COMMENT + " INTEGER, "
                + COLUMN_UNREAD_COMMENT + " INTEGER, "
                + COLUMN_SUBSCRIBES + " TEXT, "
                + COLUMN_LAST_VIEW_COMMENT_AT + " INTEGER, "
                + COLUMN_NOTIFICATION_DESKTOP + " TEXT, "
                + COLUMN_NOTIFICATION_MOBILE + " TEXT, "
                + COLUMN_NOTIFICATION_MUTE + " INTEGER DEFAULT 0, "
                + COLUMN_UNREAD_THREAD_MAP + " TEXT, "
                + COLUMN_HIDE_GLOBAL_AT + " INTEGER DEFAULT 0, "
                + COLUMN_CHANNEL_ORDER_TIME + " INTEGER DEFAULT 0 "
                + ");"
                + " ";
    }

    /**
     * Besides its schema, this class is the only one in Db that converts between a model object
     * and table rows: toContentValues writes a Query and parseCursor reads one back.
     */
    public static abstract class SearchTable {
        /**
         * Prefix for the log entry written when parseCursor fails.
         */
        private static final String TAG = SearchTable.class.getSimpleName();

        public static final String TABLE_NAME = "ChatSearch";

        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_IN_CHANNELS = "in_channels";
        public static final String COLUMN_FROM_USERS = "from_users";
        public static final String COLUMN_HAS = "has";
        public static final String COLUMN_AFTER = "after";
        public static final String COLUMN_BEFORE = "before";
        public static final String COLUMN_KEYWORD = "keyword";
        public static final String COLUMN_HASHTAGS = "hashtags";
        public static final String COLUMN_MENTIONS = "mentions";
        public static final String COLUMN_FILETYPES = "filetypes";
        public static final String COLUMN_HASH_CODE = "hash_code"; // query.hashCode()

        /**
         * The table has no UNIQUE column, so storing an equal query twice creates two rows.
         * hash_code is filled in by toContentValues but carries no constraint. after and before
         * default to 0.
         */
        public static final String CREATE = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME
                + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_IN_CHANNELS + " TEXT, "
                + COLUMN_FROM_USERS + " TEXT, "
                + COLUMN_HAS + " TEXT, "
                + COLUMN_AFTER + " INTEGER DEFAULT 0, "
                + COLUMN_BEFORE + " INTEGER DEFAULT 0, "
                + COLUMN_KEYWORD + " TEXT, "
                + COLUMN_HASHTAGS + " TEXT, "
                + COLUMN_MENTIONS + " TEXT, "
                + COLUMN_FILETYPES + " TEXT, "
                + COLUMN_HASH_CODE + " INTEGER  "
                + ");"
                + " ";

        /**
         * Each list field is written through Gson. For example, a Query whose inChannels is [3, 7]
         * stores the text "[3,7]". A null list is stored as the four-character text "null" rather
         * than SQL NULL, which internalParseCursor later parses back to null. keyword is stored
         * unchanged. _id is not set, so SQLite assigns it on insert.
         */
        public static ContentValues toContentValues(Query query) {
            ContentValues values = new ContentValues();

            values.put(COLUMN_IN_CHANNELS, sGson.toJson(query.inChannels));
            values.put(COLUMN_FROM_USERS, sGson.toJson(query.fromUsers));
            values.put(COLUMN_HAS, sGson.toJson(query.has));

            values.put(COLUMN_AFTER, query.after);
            values.put(COLUMN_BEFORE, query.before);
            values.put(COLUMN_KEYWORD, query.keyword);

            values.put(COLUMN_HASHTAGS, sGson.toJson(query.hashtags));
            values.put(COLUMN_MENTIONS, sGson.toJson(query.mentions));
            values.put(COLUMN_FILETYPES, sGson.toJson(query.filetypes));
            // The value is whatever Query.hashCode returns at write time. internalParseCursor
            // never reads this column back, so it matters only to code that selects rows by it.
            values.put(COLUMN_HASH_CODE, query.hashCode());
            return values;
        }

        /**
         * The cursor must already be positioned on a row. getColumnIndexOrThrow raises
         * IllegalArgumentException when a column is missing from the cursor's projection; that
         * exception is logged here and then rethrown, so the caller still sees the failure. Gson's
         * JsonSyntaxException is not an IllegalArgumentException, so malformed JSON propagates
         * without this log entry.
         */
        public static Query parseCursor(Cursor cursor) throws IllegalArgumentException {
            try {
                return internalParseCursor(cursor);
            } catch (IllegalArgumentException e) {
                LoggerUtil.e(TAG + "parseCursor failed", e);
                throw e;
            }
        }

        private static Query internalParseCursor(Cursor cursor) throws IllegalArgumentException {
            // Anonymous TypeToken subclasses keep the generic element type available at run time.
            // With a raw List, Gson would read the JSON numbers as Double, and the Integer lists
            // would actually hold Doubles.
            Type listType = new TypeToken<List<Integer>>() {
            }.getType();
            Type stringListType = new TypeToken<List<String>>() {
            }.getType();
            // When a column holds SQL NULL, getString returns null, and Gson's fromJson returns
            // null for null input. The stored text "null" also parses to null. So an absent list
            // comes back as null, never as an empty list.
            List<Integer> inChannels = sGson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_IN_CHANNELS)), listType);
            List<Integer> fromUsers = sGson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FROM_USERS)), listType);
            List<String> has = sGson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_HAS)), stringListType);
            // after and before are read as long, matching the INTEGER columns. A row that relied
            // on the column default yields 0.
            long after = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_AFTER));
            long before = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_BEFORE));
            String keyword = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_KEYWORD));
            List<String> hashtags = sGson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_HASHTAGS)), stringListType);
            List<Integer> mentions = sGson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MENTIONS)), listType);
            List<String> filetypes = sGson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FILETYPES)), stringListType);
            // Only the nine search fields are restored into the builder. The _id and hash_code
            // columns are not read.
            return new Query.Builder()
                    .inChannels(inChannels)
                    .fromUsers(fromUsers)
                    .has(has)
                    .after(after)
                    .before(before)
                    .keyword(keyword)
                    .hashtags(hashtags)
                    .mentions(mentions)
                    .filetypes(filetypes)
                    .build();
        }


    }

    /**
     * channel_id is declared INTEGER PRIMARY KEY, which makes it SQLite's rowid alias. The table
     * therefore holds at most one posting_text per channel, and inserting an existing channel_id
     * conflicts unless the insert replaces the row.
     */
    public static abstract class ChannelPostingTable {
        public static final String TABLE_NAME = "ChatChannelPosting";

        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_CHANNEL_ID = "channel_id"; // Unique
        public static final String COLUMN_POSTING_TEXT = "posting_text";

        public static final String CREATE = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME
                + " "
                + "("
                + COLUMN_CHANNEL_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_POSTING_TEXT + " TEXT "
                + ");"
                + " ";
    }

    /**
     * Schema for ChatSticker. Each row is one sticker or emoji together with its category name and
     * id.
     */
    public static abstract class StickerTable {
        public static final String TABLE_NAME = "ChatSticker";

        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_CATEGORY_ID = "category_id";
        public static final String COLUMN_IS_EMOJI = "is_emoji";
        public static final String COLUMN_CATEGORY_NAME = "category_name";
        public static final String COLUMN_KEYWORDS = "keywords";
        public static final String COLUMN_NAME = "name";
        /**
         * sticker_id has no UNIQUE constraint, so the same sticker id may appear in several rows,
         * for example under different categories.
         */
        public static final String COLUMN_STICKER_ID = "sticker_id";
        public static final String COLUMN_SUPPORT_SKIN = "support_skin";
        /**
         * position and recent are plain INTEGER counters that default to 0. Rows inserted without
         * them therefore sort together at 0.
         */
        public static final String COLUMN_POSITION = "position";
        public static final String COLUMN_RECENT = "recent";
        public static final String COLUMN_IS_EMOJI_ONE = "is_emoji_one";

        /**
         * is_emoji, support_skin, position and recent default to 0, while is_emoji_one has no
         * default and reads NULL when omitted. IF NOT EXISTS leaves an existing ChatSticker table
         * as it is, so new columns added here reach only freshly created databases.
         */
        public static final String CREATE = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME
                + " "
                + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_CATEGORY_ID + " INTEGER, "
                + COLUMN_IS_EMOJI + " INTEGER DEFAULT 0, "
                + COLUMN_CATEGORY_NAME + " TEXT, "
                + COLUMN_KEYWORDS + " TEXT, "
                + COLUMN_NAME + " TEXT, "
                + COLUMN_STICKER_ID + " INTEGER, "
                + COLUMN_SUPPORT_SKIN + " INTEGER DEFAULT 0, "
                + COLUMN_POSITION + " INTEGER DEFAULT 0, "
                + COLUMN_RECENT + " INTEGER DEFAULT 0, "
                + COLUMN_IS_EMOJI_ONE + " INTEGER  "
                + ");"
                + " ";
    }
}
