/*
 * Loads, upgrades and saves the per-section sort method settings kept in SharedPreferences.
 * readPreferences picks the stored layout: a legacy single key yields V1, otherwise the four
 * per-section keys yield V2. The constructor migrates a V1 to V2 at once, so latest is always a V2
 * whose fromVersion records where it came from. writePreferences uses fromVersion to delete keys
 * the V2 layout no longer uses, then writes the four values back.
 */
package com.zalvono.dschat.data.local.preferences

import android.content.SharedPreferences
import com.zalvono.dschat.util.LoggerUtil

class SortMethodPreferences(version: Version) {
    interface Version {
        fun migrate(): Version
    }

    @Deprecated("Use SortMethodPreferences.V2 instead")
    data class V1(val sortMethod: String) : Version {
        /**
         * The single legacy value is copied into all four sections, and fromVersion 1 tells
         * writePreferences to remove the legacy key later.
         */
        override fun migrate(): V2 {
            return V2(
                favoriteSortMethod = sortMethod,
                channelSortMethod = sortMethod,
                conversationSortMethod = sortMethod,
                chatBotSortMethod = sortMethod,
                fromVersion = 1
            ).migrate()
        }

    }

    data class V2(
        val favoriteSortMethod: String,
        val channelSortMethod: String,
        val conversationSortMethod: String,
        val chatBotSortMethod: String,
        val fromVersion: Int = 2,
    ) : Version {
        override fun migrate(): V2 {
            return this
        }

    }



    /**
     * Any Version that is neither V1 nor V2 is logged and then thrown, so construction fails.
     */
    val latest: V2 = when (version) {
        is V1 -> version.migrate()
        is V2 -> version
        else -> IllegalArgumentException("Unknown version $version").also {
            LoggerUtil.e("$TAG ${it.message}", it)
        }.let { throw it }
    }

    fun writePreferences(editor: SharedPreferences.Editor) = editor.run {
        // Drop keys of older versions that the latest version no longer uses
        (latest.fromVersion until 2).forEach {
            when (it) {
                1 -> editor.remove(ARG_SORT_METHOD)
            }
        }

        editor.putString(ARG_STAR_SORT_METHOD, latest.favoriteSortMethod)
        editor.putString(ARG_CHANNEL_SORT_METHOD, latest.channelSortMethod)
        editor.putString(ARG_CONVERSATION_SORT_METHOD, latest.conversationSortMethod)
        editor.putString(ARG_CHAT_BOT_SORT_METHOD, latest.chatBotSortMethod)
        // apply() saves the edits in the background without waiting for the disk write.
        apply()
    }

    companion object {
        private const val TAG = "SortMethodPreferences"

        @Deprecated("Use V2 separated sort method arguments instead")
        const val ARG_SORT_METHOD = "sort_method"
        /**
         * This key holds the favorite section's value.
         */
        const val ARG_STAR_SORT_METHOD = "star_sort_method"
        const val ARG_CHANNEL_SORT_METHOD = "channel_sort_method"
        const val ARG_CONVERSATION_SORT_METHOD = "conversation_sort_method"
        const val ARG_CHAT_BOT_SORT_METHOD = "chat_bot_sort_method"
        const val SORT_BY_NAME = "NAME"
        const val SORT_BY_TIME = "TIME"
        const val SORT_UNSET = ""

        @JvmStatic
        fun readPreferences(preferences: SharedPreferences) = preferences.run {
            // A missing key reads as SORT_UNSET.
            val parseSortMethod: (String) -> String = { key -> preferences.getString(key, SORT_UNSET) ?: SORT_UNSET }
            // The legacy key wins whenever it is present, even if the newer keys exist too.
            if (contains(ARG_SORT_METHOD)) {
                V1(parseSortMethod(ARG_SORT_METHOD))
            } else {
                V2(
                    parseSortMethod(ARG_STAR_SORT_METHOD),
                    parseSortMethod(ARG_CHANNEL_SORT_METHOD),
                    parseSortMethod(ARG_CONVERSATION_SORT_METHOD),
                    parseSortMethod(ARG_CHAT_BOT_SORT_METHOD)
                )
            }.let { SortMethodPreferences(it) }
        }
    }
}
