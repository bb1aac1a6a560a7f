/*
 * Collects the app's shared constants in one class: string key names, small integer codes, a
 * content provider authority, file-type and notification values, encryption version numbers and
 * audio recording settings. The class holds no state and no methods, so nothing depends on call
 * order. Every field is a static final primitive or String set to a constant expression, so the
 * Java compiler copies each value into the code that reads it. Changing a value therefore takes
 * effect only in classes that are recompiled.
 */
package com.zalvono.dschat;

public class Common {

    /**
     * The two channel ids are fixed ints, 1 and 2. Since they are compile-time constants, code can
     * compare an incoming int id against them directly, or use them as switch labels, without a
     * lookup.
     */
    public static final int GENERAL_CHANNEL_ID = 1;
    public static final int RANDOM_CHANNEL_ID = 2;

    /**
     * Plain int codes counted upward from 1. Because each is a constant expression, callers can
     * use them as switch case labels to tell one dialog request from another.
     */
    public static final int DIALOG_REQUEST_ERROR_LOGOUT = 1;
    public static final int DIALOG_REQUEST_CONFIRM_LOGOUT = 2;
    public static final int DIALOG_REQUEST_FORCE_LOGOUT = 3;
    public static final int DIALOG_REQUEST_UPDATE_APP_FORCE = 4;
    public static final int DIALOG_REQUEST_UPDATE_APP_RECOMMEND = 5;
    public static final int DIALOG_REQUEST_IMMEDIATE_UPDATE_NOT_AVAILABLE = 6;
    public static final int DIALOG_REQUEST_GLOBAL_HIDE = 6;
    public static final int DIALOG_REQUEST_POST_DELETE_BY_ADMIN = 7;

    /**
     * Each value is the literal text of a key. Renaming a Java constant is harmless, but editing
     * its string changes the key that any saved or passed data is looked up by, so old entries
     * stored under the previous text would no longer be found.
     */
    public static final String ARG_CHANNEL_ID = "channelId";
    public static final String ARG_TAB_INDEX = "index";
    public static final String ARG_BASE_URL = "baseUrl";
    public static final String ARG_ACCOUNT = "account";
    public static final String ARG_PASSWORD = "password";
    public static final String ARG_CONN_ID = "connId";
    public static final String ARG_BAIDU_CHANNEL_ID = "baiduChannelId";
    public static final String ARG_XIAOMI_REG_ID = "xiaomiRegId";
    public static final String ARG_GETUI_TOKEN_ID = "getuiTokenId";
    public static final String ARG_XINGE_TOKEN_ID = "xingeTokenId";
    public static final String ARG_DEFAULT_NOTIFICATION_TYPE = "default_notification_type";
    public static final String ARG_ADDRESS = "address";
    public static final String ARG_REGISTRATION_ID = "registrationId";
    public static final String ARG_SESSION_ID = "sessionId";
    public static final String ARG_IS_HTTPS = "isHttps";
    public static final String ARG_URI = "uri";
    public static final String ARG_URIS = "uris";
    public static final String ARG_IMAGE_ID = "image_id";
    public static final String ARG_USER_ID = "userId";
    public static final String ARG_STICKER_ID = "stickerId";
    public static final String ARG_WEBAPI = "webapi";
    public static final String ARG_METHOD = "method";
    public static final String VERSION = "version";
    public static final String ARG_CATEGORY_ID = "categoryId";
    public static final String ARG_TIME = "time";
    public static final String ARG_SEARCH_QUERY = "searchQuery";
    public static final String ARG_IS_EMOJI = "isEmoji";
    public static final String ARG_ONLY_EMOJI = "onlyEmoji";
    public static final String ARG_SAVE_CACHE = "saveCache";
    public static final String ARG_MODE = "mode";
    public static final String ARG_STATE = "state";
    public static final String ARG_THREAD_ID = "threadId";
    public static final String ARG_IS_THREAD = "isThread";
    public static final String ARG_NAMES = "names";
    public static final String ARG_SEND_BY_ENTER = "sendByEnter";
    public static final String ARG_REVERSE_ORDER = "reverseOrder";
    public static final String ARG_IS_IN_SEARCH = "isInSearch";
    public static final String ARG_TYPE = "type";
    public static final String ARG_UPLOAD_QUALITY = "upload_quality";
    public static final String ARG_IS_SELECTED = "is_selected";
    public static final String ARG_MULTI_SELECT = "multi_select";
    public static final String ARG_SOCKET_VERSION = "socket_version";
    public static final String ARG_HIDE_UNREAD = "hideUnread";
    public static final String ARG_HIDE_FAVORITE = "hideFavorite";
    public static final String ARG_HIDE_CHATBOT = "hideChatBot";
    public static final String ARG_HIDE_CHANNEL = "hideChannel";
    public static final String ARG_HIDE_CONVERSATION = "hideConversation";
    public static final String ARG_ALLOW_COMMENT = "allowComment";
    public static final String ARG_ALLOW_READ_STATUS = "allow_read_status";
    public static final String ARG_IS_READ_USERS = "read_users_type";
    public static final String ARG_CRONJOB_ID = "cronjob_id";
    public static final String ARG_DARK_MODE = "dark_mode";
    public static final String ARG_HINT_TAKE_PHOTO = "hint_take_photo";
    public static final String ARG_SKIP_RETRY_LOGIN = "skip_retry_login";

    /**
     * Six lower-case color words kept as key strings. Each string matches its constant's suffix,
     * so the value is the name in lower case, for example ARG_TEAL is "teal".
     */
    public static final String ARG_GRAY = "gray";
    public static final String ARG_TEAL = "teal";
    public static final String ARG_RED = "red";
    public static final String ARG_GREEN = "green";
    public static final String ARG_ORANGE = "orange";
    public static final String ARG_BLUE = "blue";

    /**
     * These two keys pair with the two version numbers further down: one for the cookie scheme and
     * one for the general encryption scheme.
     */
    public static final String ARG_COOKIE_ENCRYPT_VERSION = "cookieEncryptVersion";
    public static final String ARG_ENCRYPT_VERSION = "encryptVersion";
    public static final String ARG_API_ERROR_CODE = "api_error_code";
    public static final String ARG_DB_UUID = "dbUuid";
    public static final String ARG_FILE_SIZE_LIMIT = "fileSizeLimit";
    public static final String ARG_IS_ADMIN = "isAdmin";
    public static final String ARG_ALLOW_PIN = "allowPin";
    public static final String ARG_ALLOW_GUEST = "allowGuest";
    public static final String ARG_ALLOW_EDIT = "allowEdit";
    public static final String ARG_ALLOW_EDIT_MESSAGE = "allowEditMessage";
    public static final String ARG_ALLOW_ENCRYPTION = "allowEncryption";
    public static final String ARG_ALLOW_EDIT_MESSAGE_TIME_IN_MINUTE = "allowEditMessageTimeInMinute";

    /**
     * Notification keys use snake_case, while several nearby keys use camelCase, so each string
     * has to be copied exactly rather than rebuilt from a naming rule.
     */
    public static final String ARG_KEY_PAIR = "keyPair";
    public static final String ARG_NOTIFICATION_VIBRATION = "notification_vibration";
    public static final String ARG_NOTIFICATION_LIGHT = "notification_light";
    public static final String ARG_NOTIFICATION_SOUND = "notification_sound";
    public static final String ARG_NOTIFICATION_SCREEN = "notification_screen";
    public static final String ARG_VIDEO_ENCRYPTED = "video_encrypted";
    public static final String ARG_VIDEO_ILLEAGAL_CERTIFICATE = "video_illegal_certificate";
    public static final String ARG_POST_PREVIEW_MODE = "post_preview_mode";
    public static final String ARG_SKIP_POST_PREVIEW = "skip_post_preview_mode";

    /**
     * The three snooze-schedule keys belong together: one flag and the two ends of a time window.
     */
    public static final String ARG_SCHEDULE_SNOOZE_ENABLE = "scheduleSnoozeEnable";
    public static final String ARG_SCHEDULE_SNOOZE_START = "scheduleSnoozeStart";
    public static final String ARG_SCHEDULE_SNOOZE_END = "scheduleSnoozeEnd";

    public static final String ARG_CHECK_UPDATE_APP = "check_update_app";
    public static final String ARG_AVAILABLE_APP_VERSION = "available_app_version";
    public static final String ARG_HIDE_DISABLE_USER = "hide_disable_user";
    public static final String ARG_LINK_CHECKED = "linkChecked";
    public static final String ARG_DOWNLOAD_OPTION = "downloadOption";
    public static final String ARG_ENCRYPT = "encrypt";
    public static final String ARG_SOCKET_ACTIVE = "socketActive";
    public static final String ARG_MESSAGE = "message";
    public static final String ARG_IMAGE_IDS = "image_ids";
    public static final String ARG_USER_IDS = "userIds";
    public static final String ARG_LAST_CHANNEL_ID = "lastChannelId";
    public static final String ARG_LAST_SHARED_CHANNEL_ID = "lastSharedChannelId";
    public static final String ARG_ENTERED_CHANNEL_ID = "enteredChannelId";
    public static final String ARG_FORCE_AD_FULLNAME = "force_ad_fullname";
    public static final String ARG_REQUEST_KEYBOARD_FOCUS = "requestKeyboardFocus";
    public static final String ARG_SHOW_ANIMATION = "showAnimation";
    public static final String ARG_SAS_SHARE_KEY = "sas_share_key";
    public static final String ARG_FIRST_LAUNCH = "firstLaunch";

    public static final String ARG_POST_ID = "postId";
    public static final String ARG_POST_COUNT = "postCount";

    public static final String ARG_INDEX = "index";

    /**
     * The authority is APPLICATION_ID from BuildConfig with ".provider" added. Android resolves a
     * content provider by its exact authority string, so this value has to match the authority the
     * provider is registered under.
     */
    public static final String PROVIDER_AUTHORITY = "com.zalvono.dschat.provider";

    public static final String PURPOSE = "purpose";

    /**
     * A path string beginning with a slash, held as text rather than as a parsed Uri or File
     * object.
     */
    public static final String TEMP_FILE_URI = "/tmp";
    public static final String ARG_FILENAME = "filename";

    /**
     * These are two independent version counters: the cookie scheme is at 1 and the general scheme
     * is at 3. Raising one says nothing about the other, and both compare as plain ints.
     */
    public static final int CURRENT_COOKIE_ENCRYPT_VERSION = 1;
    public static final int CURRENT_ENCRYPT_VERSION = 3;

    /**
     * Both extensions are written in lower case and without a leading dot, so a file name's
     * extension must be normalised the same way before it is compared with them. For example,
     * ".HTM" would not equal "htm" until its dot is stripped and it is lower-cased.
     */
    public static final String FILE_TYPE_HTML = "html";
    public static final String FILE_TYPE_HTM = "htm";

    public static final String ARG_LAST_REMINDER_TYPE = "last_reminder_type";
    public static final String ARG_LAST_REMINDER_SELECTION = "last_reminder_selection";
    public static final String ARG_LAST_SCHEDULE_TYPE = "last_schedule_type";
    public static final String ARG_LAST_SCHEDULE_SELECTION = "last_schedule_selection";
    public static final String ARG_SNOOZE = "snooze";
    /**
     * "timeDiff" and "timeDiff2" are separate keys, so a value saved under one is not visible
     * under the other.
     */
    public static final String ARG_TIME_DIFF = "timeDiff";
    public static final String ARG_SNOOZE_OPTION = "snoozeOption";
    public static final String ARG_TIME_DIFF2 = "timeDiff2";
    public static final String ARG_ENCRYPT_OPTION = "encryptOption";

    public static final String ARG_READONLY_NICKNAME = "readonly_nickname";
    public static final String ARG_READONLY_EMAIL = "readonly_email";
    public static final String ARG_READONLY_DESC = "readonly_desc";
    public static final String ARG_MYSPACE = "myspace";
    public static final String ARG_IS_PRIVATE = "isPrivate";

    /**
     * A count ceiling of 6 given as a plain int. Code that takes the minimum of this and a list
     * size gets at most six items.
     */
    public static final int MAX_VOTER_AVATARS = 6;

    public static final String ARG_IS_IN_EMOJI_PAGE = "is_in_emoji_page";

    /**
     * Two quality values. "origin" and "standard" are distinct strings, so they can be compared
     * with equals against a stored choice.
     */
    public static final String IMAGE_QUALITY_STANDARD = "standard";
    public static final String IMAGE_QUALITY_ORIGIN = "origin";

    public static final int EASTER_EGG_COUNT = 3;

    /**
     * Five notification level strings in lower case with underscores. Values compared against
     * these must match exactly, including case.
     */
    public static final String NOTIFICATION_ALL = "all";
    public static final String NOTIFICATION_NONE = "none";
    public static final String NOTIFICATION_MENTION = "mention";
    public static final String NOTIFICATION_MENTION_SUBSCRIBE = "mention_subscribe";
    public static final String NOTIFICATION_BY_ADMIN_CONSOLE = "by_admin_console";

    /**
     * At 192000 bits per second, one second of recording is 24000 bytes (192000 / 8), so one
     * minute is about 1.44 MB (24000 × 60 = 1,440,000 bytes) before any container overhead.
     */
    public static final int RECORDING_BIT_RATE = 192000;
    /**
     * 44100 samples per second, the common CD rate. With RECORDING_CHANNEL set to 1 (mono), that
     * is also the total number of samples per second across all channels.
     */
    public static final int RECORDING_SAMPLING_RATE = 44100;
    public static final int RECORDING_CHANNEL = 1;
}
