/*
 * Holds event names as string constants, grouped by a dotted subject prefix such as "channel.",
 * "post.", "user.", "setting." or "client.", with the action after the last dot. Nothing here is
 * computed. Any code that matches against these strings depends on the exact values, so changing a
 * literal breaks that matching.
 */
package com.zalvono.dschat.data.remote;

/**
 * Only static constants; there is no instance state or behaviour.
 */
public class SocketEvent {
    /**
     * These are the "channel.*" values. "channel.view" is the leading part of
     * "channel.view_comment", so only a whole-string comparison tells CHANNEL_VIEW from
     * CHANNEL_VIEW_COMMENT.
     */
    public static final String
            CHANNEL_UPDATE = "channel.update";
    public static final String
            CHANNEL_TYPING = "channel.typing";
    public static final String
            CHANNEL_VIEW = "channel.view";
    public static final String
            CHANNEL_REVIVE = "channel.revive";
    public static final String
            CHANNEL_CLOSE = "channel.close";
    public static final String
            CHANNEL_PREFERENCE = "channel.preference";
    public static final String
            CHANNEL_VIEW_COMMENT = "channel.view_comment";
    public static final String
            CHANNEL_SHOW = "channel.show";
    public static final String
            CHANNEL_HIDE = "channel.hide";
    public static final String
            CHANNEL_STAR = "channel.star";
    public static final String
            CHANNEL_UNSTAR = "channel.unstar";
    public static final String
            CHANNEL_ARCHIVE = "channel.archive";
    public static final String
            CHANNEL_RESCUE = "channel.rescue";

    public static final String
            NOTIFICATION_CREATE = "notification.create";

    /**
     * The scheduling and reminder values have three dotted parts, such as "post.schedule.set",
     * unlike two-part values like "post.update" below.
     */
    public static final String
            POST_SCHEDULE_SET = "post.schedule.set";
    public static final String
            POST_SCHEDULE_DELETE = "post.schedule.delete";
    public static final String
            POST_REMINDER_SET = "post.reminder.set";
    public static final String
            POST_REMINDER_DELETE = "post.reminder.delete";
    public static final String
            POST_UPDATE = "post.update";
    public static final String
            POST_DELETE = "post.delete";
    public static final String
            POST_DELETE_BATCH = "post.delete_batch";
    public static final String
            POST_DELETE_SEARCH_LIST = "post.delete_search_list";
    public static final String
            POST_PIN = "post.pin";
    public static final String
            POST_UNPIN = "post.unpin";
    public static final String
            POST_STAR = "post.star";
    public static final String
            POST_UNSTAR = "post.unstar";
    public static final String
            POST_SUBSCRIBE = "post.subscribe";
    public static final String
            POST_UNSUBSCRIBE = "post.unsubscribe";

    /**
     * Two-part "user.*" values. USER_BROKEN is a different string from CLIENT_CHANNEL_BROKENUSER,
     * which sits under the "client." prefix.
     */
    public static final String
            USER_CREATE = "user.create";
    public static final String
            USER_BROKEN = "user.broken";
    public static final String
            USER_DELETE = "user.delete";
    public static final String
            USER_FORGOT_PASSWORD = "user.forgot_password";
    public static final String
            USER_UPDATE = "user.update";

    public static final String
            SETTING_UPDATE = "setting.update";

    /**
     * Each "client.*" value puts "client." before a subject. So CHANNEL_TYPING ("channel.typing"),
     * CLIENT_CHANNEL_TYPING ("client.channel.typing") and CLIENT_CHANNEL_TYPING_V2
     * ("client.channel.typing_v2") are three distinct strings.
     */
    public static final String
            CLIENT_CHANNEL_JOIN = "client.channel.join";
    public static final String
            CLIENT_CHANNEL_DISJOIN = "client.channel.disjoin";
    public static final String
            CLIENT_CHANNEL_UNHIDE_GLOBAL = "client.channel.unhide_global";
    public static final String
            CLIENT_CHANNEL_HIDE_GLOBAL = "client.channel.hide_global";
    public static final String
            CLIENT_CHANNEL_TYPING = "client.channel.typing";
    public static final String
            CLIENT_CHANNEL_TYPING_V2 = "client.channel.typing_v2";
    public static final String
            CLIENT_CHANNEL_BROKENUSER = "client.channel.brokenuser";
    public static final String
            CLIENT_USER_TYPING = "client.user.typing";
    public static final String
            CLIENT_USER_UPDATE = "client.user.update";
    public static final String
            CLIENT_USER_UPDATEKEY = "client.user.updatekey";
    public static final String
            CLIENT_USER_CLEAR_TYPING = "client.user.clear_typing";
    public static final String
            CLIENT_USER_ACTIVATE = "client.user.activate";
    public static final String
            CLIENT_USER_DEACTIVATE = "client.user.deactivate";
    public static final String
            CLIENT_POST_CREATE = "client.post.create";
    public static final String
            CLIENT_BROADCAST = "client.broadcast";
    public static final String
            CLIENT_INIT = "client.init";
    /**
     * The value is "client.initdone", with no separator between init and done, unlike the constant
     * name. "client.init" is its leading part.
     */
    public static final String
            CLIENT_INIT_DONE = "client.initdone";

    /**
     * The only value with no dotted prefix.
     */
    public static final String
            EXCEPTION = "exception";
}
