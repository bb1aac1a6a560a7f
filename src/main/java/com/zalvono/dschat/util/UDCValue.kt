/*
 * Nested objects group the string values sent with different UDCHelper events. In this code only
 * VoiceMessage is referenced directly, by recordVoiceMessage(); the others are plain constants for
 * callers to pass as an option, entry or field. Some values repeat across groups, so a value alone
 * does not identify its group; the event and key it travels under do.
 */
package com.zalvono.dschat.util

object UDCValue {
    /**
     * Entering, adding, unread and starred entry each come in three forms, for channel,
     * conversation and bot.
     */
    object DrawerFunctions {
        const val ENTER_CHANNEL = "enter_channel"
        const val ENTER_CONVERSATION = "enter_conversation"
        const val ENTER_BOT = "enter_bot"

        const val ADD_CHANNEL = "add_channel"
        const val ADD_CONVERSATION = "add_conversation"
        const val ADD_BOT = "add_bot"

        const val ENTER_UNREAD_CHANNEL = "enter_unread_channel"
        const val ENTER_UNREAD_CONVERSATION = "enter_unread_conversation"
        const val ENTER_UNREAD_BOT = "enter_unread_bot"

        const val ENTER_STAR_CHANNEL = "enter_star_channel"
        const val ENTER_STAR_CONVERSATION = "enter_star_conversation"
        const val ENTER_STAR_BOT = "enter_star_bot"

        const val SETTINGS = "settings"
        const val SEARCH = "search"
        const val PROFILE = "profile"
        const val SNOOZE = "snooze"
    }

    object PostFunctions {
        const val FILE = "file"
        const val MENTION = "mention"
        const val STICKER = "sticker"
        const val PHOTO = "photo"
        const val VOTE = "vote"
        const val VIDEO = "video"
        const val CAMERA = "camera"
        const val RECORD = "record"
        const val KEYBOARD = "keyboard"
        const val SCHEDULE_SEND = "schedule_send"
    }

    object MoreOptions {
        const val REACTION = "reaction"
        const val COMMENT = "comment"
        const val FORWARD = "forward"
        const val PIN = "pin"
        const val BOOKMARK = "bookmark"
        const val DELETE = "delete"
        const val REMINDER = "reminder"
        const val COPY = "copy"
        const val READ_USERS = "read_users"
        const val UNREAD_USERS = "unread_users"
        const val EDIT = "edit"
        const val DOWNLOAD = "download"
        const val HASH_TAG = "hashtag"
    }

    /**
     * ViewMember.SETTING and AddMember.SETTING are the same string, setting, so only the event
     * name separates them.
     */
    object ViewMember {
        const val OPTION = "view_option"

        const val SETTING = "setting"
    }

    object AddMember {
        const val OPTION = "add_option"

        const val SETTING = "setting"
        const val LIST = "list"
    }

    /**
     * MENTION and HASH_TAG equal PostFunctions.MENTION and MoreOptions.HASH_TAG; here they are
     * sent comma-joined under the field key of the search event.
     */
    object SearchField {
        const val HAS = "has"
        const val FROM = "from"
        const val CHANNEL = "channel"
        const val TO = "to"
        const val MENTION = "mention"
        const val FILE_TYPE = "file_type"
        const val KEYWORD = "keyword"
        const val HASH_TAG = "hashtag"
        const val USER = "user"
    }

    /**
     * recordVoiceMessage() writes at most one of these under voice_message_count, the last whose
     * flag is set.
     */
    object VoiceMessage {
        const val VOICE_MESSAGE_CANCEL = "canceled"
        const val VOICE_MESSAGE_DIRECT_SEND = "directly_send"
        const val VOICE_MESSAGE_PLAY_BEFORE_SEND = "play_before_send"
        const val VOICE_MESSAGE_STOP_THEN_SEND = "stop_then_send"
    }
}
