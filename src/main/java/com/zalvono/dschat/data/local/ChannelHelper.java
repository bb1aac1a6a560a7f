/*
 * Maps a Channel to and from the columns of one database row. toContentValues puts scalar fields
 * in directly and stores lists and maps as Gson JSON text. parseCursor reads the same column names
 * back from the cursor's current row and rebuilds the Channel through its Builder. Both directions
 * share the one Gson instance made in the constructor. Column names must stay identical in both
 * methods for a round trip to work.
 */
package com.zalvono.dschat.data.local;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.ChannelPreference;
import com.zalvono.dschat.util.LoggerUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelHelper {

  /**
   * Prefix for the log message written when parsing fails.
   */
  private final String TAG = "ChannelHelper";

  /**
   * Created once per helper and reused by both directions, so each call avoids building a new
   * Gson.
   */
  private final Gson mGson;

  public ChannelHelper() {
    mGson = new Gson();
  }

  /**
   * Null lists, maps and preferences are left out of the values rather than put as null. An update
   * through these values therefore leaves those columns as they were.
   */
  public ContentValues toContentValues(Channel channel) {
    ContentValues contentValues = new ContentValues();
    contentValues.put("channel_id", channel.channelId());
    contentValues.put("creator_id", channel.creatorId());
    contentValues.put("name", channel.name());
    contentValues.put("type", channel.type());
    contentValues.put("purpose", channel.purpose());
    contentValues.put("last_post_at", channel.lastPostAt());
    contentValues.put("unread", channel.unread());
    contentValues.put("unread_mention", channel.unreadMention());
    contentValues.put("last_hide_at", channel.lastHideAt());
    contentValues.put("last_view_at", channel.lastViewAt());
    contentValues.put("total_member_count", channel.totalMemberCount());
    // Booleans go in as Java Booleans, which SQLite stores as 1 or 0; this is why the parser
    // compares with 1.
    contentValues.put("is_joined", channel.isJoined());
    contentValues.put("is_star", channel.isStar());
    contentValues.put("unread_mention_comment", channel.unreadMentionComment());
    contentValues.put("unread_comment", channel.unreadComment());
    if (channel.subscribes() != null) {
      contentValues.put("subscribes", mGson.toJson(channel.subscribes()));
    }
    contentValues.put("last_view_comment_at", channel.lastViewCommentAt());

    List<Integer> members = channel.members();
    if (members != null) {
      contentValues.put("members", mGson.toJson(members));
    }

    List<Integer> brokenUsers = channel.brokenUsers();
    if (brokenUsers != null) {
      contentValues.put("broken_users", mGson.toJson(brokenUsers));
    }

    contentValues.put("encrypted", channel.encrypted());
    contentValues.put("channel_key_enc", channel.channelKeyEnc());

    // Writes the three notification columns only when a preference exists. The parser rebuilds a
    // preference only if both text columns come back non-null.
    ChannelPreference channelPreference = channel.channelPreference();

    if (channelPreference != null) {
      contentValues.put("notification_desktop", channelPreference.notificationDesktop());
      contentValues.put("notification_mobile", channelPreference.notificationMobile());
      contentValues.put("notification_mute", channelPreference.notificationMute());
    }

    Map<Long, Integer> threadUnread = channel.unreadThreadMap();
    if (threadUnread != null) {
      // Gson writes Long map keys as JSON strings. For example, a map of 5L to 2 becomes {"5":2},
      // and the parser's TypeToken turns "5" back into 5L.
      contentValues.put("unread_thread_map", mGson.toJson(channel.unreadThreadMap()));
    }

    contentValues.put("hide_global_at", channel.hideGlobalAt());

    // A zero order time counts as unset and is not written, so updating with a Channel whose order
    // time is 0 keeps the value already in the row.
    if (channel.channelOrderTime() != 0) {
      contentValues.put("channel_order_time", channel.channelOrderTime());
    }

    return contentValues;
  }

  /**
   * Logs, then rethrows the same exception, so a missing column still reaches the caller as
   * IllegalArgumentException from getColumnIndexOrThrow. Gson parse errors are not of this type
   * and pass through without this log.
   */
  public Channel parseCursor(Cursor cursor) throws IllegalArgumentException {
    try {
      return internalParseCursor(cursor);
    } catch (IllegalArgumentException e) {
      LoggerUtil.e(TAG + "::parseCursor failed", e);
      throw (e);
    }
  }

  /**
   * Reads the row at the cursor's current position. The caller positions the cursor and closes it.
   */
  private Channel internalParseCursor(Cursor cursor) throws IllegalArgumentException {
    int channelId = cursor.getInt(cursor.getColumnIndexOrThrow("channel_id"));
    int creatorId = cursor.getInt(cursor.getColumnIndexOrThrow("creator_id"));
    String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
    String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
    String purpose = cursor.getString(cursor.getColumnIndexOrThrow("purpose"));
    long lastPostAt = cursor.getLong(cursor.getColumnIndexOrThrow("last_post_at"));
    int unread = cursor.getInt(cursor.getColumnIndexOrThrow("unread"));
    int unreadMention = cursor.getInt(cursor.getColumnIndexOrThrow("unread_mention"));
    long lastHideAt = cursor.getLong(cursor.getColumnIndexOrThrow("last_hide_at"));
    long lastViewAt = cursor.getLong(cursor.getColumnIndexOrThrow("last_view_at"));
    int totalMemberCount = cursor.getInt(cursor.getColumnIndexOrThrow("total_member_count"));
    // Only a stored 1 becomes true; any other value becomes false.
    boolean isJoined = cursor.getInt(cursor.getColumnIndexOrThrow("is_joined")) == 1 ? true : false;
    boolean isStar = cursor.getInt(cursor.getColumnIndexOrThrow("is_star")) == 1 ? true : false;


    // The TypeToken tells Gson the list elements are Integer. A null column gives a null list,
    // because fromJson returns null for null input.
    Type listDataType = new TypeToken<List<Integer>>() {}.getType();
    List<Integer> members = mGson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("members")), listDataType);
    List<Integer> brokenUsers = mGson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("broken_users")), listDataType);

    boolean encrypted = cursor.getInt(cursor.getColumnIndexOrThrow("encrypted")) == 1 ? true : false;
    String channelKeyEnc = cursor.getString(cursor.getColumnIndexOrThrow("channel_key_enc"));

    int unreadComment = cursor.getInt(cursor.getColumnIndexOrThrow("unread_comment"));
    int unreadMentionComment = cursor.getInt(cursor.getColumnIndexOrThrow("unread_mention_comment"));
    long lastViewCommentAt = cursor.getLong(cursor.getColumnIndexOrThrow("last_view_comment_at"));
    // A separate token is needed because the elements here are Long, not Integer.
    Type subscribesType = new TypeToken<List<Long>>() {}.getType();
    List<Long> subscribes = mGson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("subscribes")), subscribesType);

    String notificationDesktop = cursor.getString(cursor.getColumnIndexOrThrow("notification_desktop"));
    String notificationMobile = cursor.getString(cursor.getColumnIndexOrThrow("notification_mobile"));
    boolean notificationMute = cursor.getInt(cursor.getColumnIndexOrThrow("notification_mute")) == 1 ? true : false;
    // Stays null unless both text columns are present, so the mute flag alone never produces a
    // preference.
    ChannelPreference channelPreference = null;
    if (notificationDesktop != null && notificationMobile != null) {
      channelPreference = new ChannelPreference.Builder()
              .notificationDesktop(notificationDesktop)
              .notificationMobile(notificationMobile)
              .notificationMute(notificationMute)
              .build();
    }

    String threadUnreadMap = cursor.getString(cursor.getColumnIndexOrThrow("unread_thread_map"));
    // Left null when the column is null, which matches toContentValues writing nothing for a null
    // map.
    HashMap<Long, Integer> unreadThreadMap = null;
    if (threadUnreadMap != null) {
      // Gson parses the stored string keys, such as "5", back into Long 5L for the HashMap.
      Type logType = new TypeToken<HashMap<Long, Integer>>() {}.getType();
      unreadThreadMap = mGson.fromJson(threadUnreadMap, logType);
    }

    long hideGlobalAt = cursor.getLong(cursor.getColumnIndexOrThrow("hide_global_at"));
    long channelOrderTime = cursor.getLong(cursor.getColumnIndexOrThrow("channel_order_time"));

    // Every parsed value goes through the Builder in one chain. A new column needs a read above, a
    // setter here and a put in toContentValues.
    Channel channel = new Channel.Builder()
        .channelId(channelId)
        .creatorId(creatorId)
        .name(name)
        .type(type)
        .purpose(purpose)
        .lastPostAt(lastPostAt)
        .unread(unread)
        .unreadMention(unreadMention)
        .lastHideAt(lastHideAt)
        .lastViewAt(lastViewAt)
        .totalMemberCount(totalMemberCount)
        .isJoined(isJoined)
        .isStar(isStar)
        .members(members)
        .brokenUsers(brokenUsers)
        .encrypted(encrypted)
        .channelKeyEnc(channelKeyEnc)
        .unreadComment(unreadComment)
        .unreadMentionComment(unreadMentionComment)
        .lastViewCommentAt(lastViewCommentAt)
        .subscribes(subscribes)
        .channelPreference(channelPreference)
        .unreadThreadMap(unreadThreadMap)
        .hideGlobalAt(hideGlobalAt)
        .channelOrderTime(channelOrderTime)
        .build();

    return channel;
  }
}
