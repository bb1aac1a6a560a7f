/*
 * Copies each User field into ContentValues keyed by the Db.UserTable column constants, and builds
 * a User back from a cursor row using the same constants, so both methods must change together
 * when a column is added or renamed. The helper owns a private Gson used only for the acl map.
 * parseCursor wraps the row reader so that a missing column is logged under the class tag before
 * the exception leaves.
 */
package com.zalvono.dschat.data.local;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.util.LoggerUtil;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Maps User to and from ChatUser rows (see Db.UserTable); the acl rules are stored as a JSON
 * object.
 */
public class UserHelper {

    /**
     * Used only to prefix the log message when parsing fails, giving "UserHelper::parseCursor
     * failed".
     */
    private final String TAG = "UserHelper";

    /**
     * Built here with new Gson() instead of being injected, so settings of any injected Gson do
     * not apply to the acl JSON.
     */
    private final Gson mGson;

    public UserHelper() {
        mGson = new Gson();
    }

    /**
     * A null acl map is left out, so an update keeps the stored rules.
     */
    public ContentValues toContentValues(User user) {
        ContentValues values = new ContentValues();
        // All columns except acl_rules are always written, so a null string in the model, such as
        // a missing nickname, overwrites the stored value on update.
        values.put(Db.UserTable.COLUMN_USER_ID, user.userId());
        values.put(Db.UserTable.COLUMN_APP_ID, user.appId());
        values.put(Db.UserTable.COLUMN_USERNAME, user.username());
        values.put(Db.UserTable.COLUMN_NICKNAME, user.nickname());
        values.put(Db.UserTable.COLUMN_STATUS, user.status());
        values.put(Db.UserTable.COLUMN_TYPE, user.type());
        values.put(Db.UserTable.COLUMN_HUMAN_TYPE, user.humanType());
        values.put(Db.UserTable.COLUMN_AVATAR_VERSION, user.avatarVersion());
        values.put(Db.UserTable.COLUMN_EMAIL, user.email());
        values.put(Db.UserTable.COLUMN_DESCRIPTION, user.description());
        // The model's avatarColor goes to COLUMN_AVATAR_COLOR2, and parseCursor reads it back from
        // that same column.
        values.put(Db.UserTable.COLUMN_AVATAR_COLOR2, user.avatarColor());
        // Timestamps are written as the long values the model holds and read back with getLong, so
        // no unit conversion happens in either direction.
        values.put(Db.UserTable.COLUMN_CREATE_AT, user.createAt());
        values.put(Db.UserTable.COLUMN_DELETE_AT, user.deleteAt());
        values.put(Db.UserTable.COLUMN_UPDATE_AT, user.updateAt());
        // Boolean flags are stored as 1 or 0 and count as true on read only when the stored value
        // equals 1.
        values.put(Db.UserTable.COLUMN_IS_DISABLED, user.isDisabled());
        values.put(Db.UserTable.COLUMN_IS_DELETED, user.isDeleted());
        values.put(Db.UserTable.COLUMN_IS_ALWAYS_OFFLINE, user.isAlwaysOffline());
        // The key strings are stored exactly as the model holds them; this class does not
        // transform them.
        values.put(Db.UserTable.COLUMN_PRIVATE_KEY_ENC, user.privateKeyEnc());
        values.put(Db.UserTable.COLUMN_PUBLIC_KEY, user.publicKey());
        values.put(Db.UserTable.COLUMN_TIMEZONE, user.timezone());
        values.put(Db.UserTable.COLUMN_TIMEZONE_UTC, user.timezoneUTC());
        if (user.aclRules() != null) {
            // A map {a=true} is stored as the text {"a":true}.
            values.put(Db.UserTable.COLUMN_ACL_RULES, mGson.toJson(user.aclRules()));
        }
        values.put(Db.UserTable.COLUMN_BOT_TYPE, user.getBotType());
        values.put(Db.UserTable.COLUMN_CHATBOT_HIDE_FROM_USER, user.getChatBotHideFromUser());
        values.put(Db.UserTable.COLUMN_CHATBOT_PURPOSE, user.getChatBotPurpose());
        values.put(Db.UserTable.COLUMN_CHATBOT_WELCOME_NOTE, user.getChatBotWelcomeNote());
        values.put(Db.UserTable.COLUMN_SLASH_CMD, user.getSlashCmd());
        values.put(Db.UserTable.COLUMN_SLASH_DESCRIPTION, user.getSlashDescription());
        values.put(Db.UserTable.COLUMN_SLASH_URL, user.getSlashUrl());
        values.put(Db.UserTable.COLUMN_SLASH_USAGE, user.getSlashUsage());
        // hasChatBotOutgoingUrl is written to COLUMN_HAS_URL and read back through the builder's
        // hasUrl.
        values.put(Db.UserTable.COLUMN_HAS_URL, user.hasChatBotOutgoingUrl());
        return values;
    }

    /**
     * Logs then rethrows when the cursor lacks one of the columns.
     */
    public User parseCursor(Cursor cursor) throws IllegalArgumentException {
        // Only IllegalArgumentException, which getColumnIndexOrThrow throws for an unknown column,
        // is caught here; other failures, such as a malformed acl JSON string, pass through
        // without this log.
        try {
            return internalParseCursor(cursor);
        } catch (IllegalArgumentException e) {
            LoggerUtil.e(TAG + "::parseCursor failed", e);
            // The same exception is rethrown, so callers see the failure exactly as if there were
            // no wrapper; logging is the only effect added.
            throw (e);
        }
    }

    private User internalParseCursor(Cursor cursor) throws IllegalArgumentException {
        String aclRulesJson = cursor.getString(cursor.getColumnIndexOrThrow(Db.UserTable.COLUMN_ACL_RULES));
        // A NULL column leaves aclRules null, the same state in which toContentValues skips
        // writing, so "no rules" stays distinct from an empty map across a round trip.
        HashMap<String, Boolean> aclRules = null;
        if (aclRulesJson != null) {
            // The anonymous TypeToken subclass keeps the generic type at runtime, so Gson builds a
            // HashMap with Boolean values instead of its own default map type.
            Type aclType = new TypeToken<HashMap<String, Boolean>>() {}.getType();
            aclRules = mGson.fromJson(aclRulesJson, aclType);
        }

        // Every column is looked up by name on each call, so the query's column order does not
        // matter, but a query that leaves any listed column out fails with
        // IllegalArgumentException.
        return new User.Builder()
                .userId(cursor.getInt(cursor.getColumnIndexOrThrow(Db.UserTable.COLUMN_USER_ID)))
                .appId(cursor.getInt(cursor.getColumnIndexOrThrow(Db.UserTable.COLUMN_APP_ID)))
                .username(cursor.getString(cursor.getColumnIndexOrThrow(Db.UserTable.COLUMN_USERNAME)))
                .nickname(cursor.getString(cursor.getColumnIndexOrThrow(Db.UserTable.COLUMN_NICKNAME)))
                .status(cursor.getString(cursor.getColumnIndexOrThrow(Db.UserTable.COLUMN_STATUS)))
                .type(cursor.getString(cursor.getColumnIndexOrThrow(Db.UserTable.COLUMN_TYPE)))
                .humanType(cursor.getString(cursor.getColumnIndexOrThrow(Db.UserTable.COLUMN_HUMAN_TYPE)))
                .avatarVersion(cursor.getLong(cursor.getColumnIndexOrThrow(Db.UserTable.COLUMN_AVATAR_VERSION)))
                .email(cursor.getString(cursor.getColumnIndexOrThrow(Db.UserTable.COLUMN_EMAIL)))
                .description(cursor.getString(cursor.getColumnIndexOrThrow(Db.UserTable.COLUMN_DESCRIPTION)))
                .avatarColor(cursor.getString(cursor.getColumnIndexOrThrow(Db.UserTable.COLUMN_AVATAR_COLOR2)))
                .createAt(cursor.getLong(cursor.getColumnIndexOrThrow(Db.UserTable.COLUMN_CREATE_AT)))
                .deleteAt(cursor.getLong(cursor.getColumnIndexOrThrow(Db.UserTable.COLUMN_DELETE_AT)))
                .updateAt(cursor.getLong(cursor.getColumnIndexOrThrow(Db.UserTable.COLUMN_UPDATE_AT)))
                .isDisabled(cursor.getInt(cursor.getColumnIndexOrThrow(Db.UserTable.COLUMN_IS_DISABLED)) == 1)
                .isDeleted(cursor.getInt(cursor.getColumnIndexOrThrow(Db.UserTable.COLUMN_IS_DELETED)) == 1)
                .isAlwaysOffline(cursor.getInt(cursor.getColumnIndexOrThrow(Db.UserTable.COLUMN_IS_ALWAYS_OFFLINE)) == 1)
                .privateKeyEnc(cursor.getString(cursor.getColumnIndexOrThrow(Db.UserTable.COLUMN_PRIVATE_KEY_ENC)))
                .publicKey(cursor.getString(cursor.getColumnIndexOrThrow(Db.UserTable.COLUMN_PUBLIC_KEY)))
                .timezone(cursor.getString(cursor.getColumnIndexOrThrow(Db.UserTable.COLUMN_TIMEZONE)))
                .timezoneUTC(cursor.getString(cursor.getColumnIndexOrThrow(Db.UserTable.COLUMN_TIMEZONE_UTC)))
                .aclRules(aclRules)
                .botType(cursor.getString(cursor.getColumnIndexOrThrow(Db.UserTable.COLUMN_BOT_TYPE)))
                .chatBotHideFromUser(cursor.getInt(cursor.getColumnIndexOrThrow(Db.UserTable.COLUMN_CHATBOT_HIDE_FROM_USER)) == 1)
                .chatBotPurpose(cursor.getString(cursor.getColumnIndexOrThrow(Db.UserTable.COLUMN_CHATBOT_PURPOSE)))
                .chatBotWelcomeNote(cursor.getString(cursor.getColumnIndexOrThrow(Db.UserTable.COLUMN_CHATBOT_WELCOME_NOTE)))
                .slashCmd(cursor.getString(cursor.getColumnIndexOrThrow(Db.UserTable.COLUMN_SLASH_CMD)))
                .slashDescription(cursor.getString(cursor.getColumnIndexOrThrow(Db.UserTable.COLUMN_SLASH_DESCRIPTION)))
                .slashUrl(cursor.getString(cursor.getColumnIndexOrThrow(Db.UserTable.COLUMN_SLASH_URL)))
                .slashUsage(cursor.getString(cursor.getColumnIndexOrThrow(Db.UserTable.COLUMN_SLASH_USAGE)))
                .hasUrl(cursor.getInt(cursor.getColumnIndexOrThrow(Db.UserTable.COLUMN_HAS_URL)) == 1)
                .build();
    }
}
