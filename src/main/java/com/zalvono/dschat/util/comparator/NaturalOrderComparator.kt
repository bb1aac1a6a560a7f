package com.zalvono.dschat.util.comparator

import com.zalvono.dschat.data.local.preferences.SortMethodPreferences
import com.zalvono.dschat.data.model.Channel
import com.zalvono.dschat.data.model.Drawer
import com.zalvono.dschat.util.SortOrder
import java.util.Comparator
import java.util.Locale

/**
 * This class is used as an in-memory sorting mechanism for the different
 * channels and or drawer items. Items of different view types are ordered by
 * view type; channels of the same view type are ordered by the sort method
 * of their list.
 *
 * Currently supports the following sort methods:
 * 1. TIME -> compare by channel order time in descending order
 * 2. Any other method -> apply the compare rules of the list in turn,
 *    then compare by names in natural ascending order
 *
 * A legacy sort method, when set, overrides the one from the preferences.
 */
open class NaturalOrderComparator : Comparator<Drawer> {

    private var mLegacySortMethod: String? = null
    private var mSortMethodPreferences: SortMethodPreferences

    init {
        mSortMethodPreferences = SortMethodPreferences(SortMethodPreferences.V1(""))
    }

    /**
     * Returns this so the setters can be chained.
     */
    fun legacySortMethod(sortMethod: String): NaturalOrderComparator {
        mLegacySortMethod = sortMethod
        return this
    }

    fun sortMethodPreferences(preferences: SortMethodPreferences): NaturalOrderComparator {
        mSortMethodPreferences = preferences
        return this
    }

    override fun compare(left: Drawer, right: Drawer): Int {
        val leftViewType = left.viewType()
        val rightViewType = right.viewType()

        return if (left is Channel && right is Channel && leftViewType == rightViewType) {
            compareSameViewTypeChannel(leftViewType, left, right)
        } else {
            SortOrder.Ascending.compareOrder(leftViewType, rightViewType)
        }
    }

    private fun compareSameViewTypeChannel(viewType: Int, left: Channel, right: Channel): Int {
        // Preferences are read on every compare, so preferences set before a sort apply to that
        // sort.
        val latest = mSortMethodPreferences.latest
        return when (viewType) {
            107 -> {
                compareChatChannel(
                    left, right,
                    latest.channelSortMethod
                )
            }

            105 -> {
                compareFavoriteChannel(
                    left, right,
                    latest.favoriteSortMethod
                )
            }

            103 -> {
                compareUnreadChannel(left, right)
            }

            112 -> {
                compareChatBotChannel(
                    left, right,
                    latest.chatBotSortMethod
                )
            }

            else -> {
                // Every other view type, including conversations, uses the conversation sort
                // method with encrypted channels first.
                orderBySortMethod(
                    left, right,
                    latest.conversationSortMethod,
                    { obj: Channel -> obj.encrypted() } to SortOrder.Descending,
                )
            }
        }
    }

    protected fun compareFavoriteChannel(
        leftChannel: Channel,
        rightChannel: Channel,
        sortMethod: String,
    ): Int {
        return orderBySortMethod(
            leftChannel, rightChannel, sortMethod,
            { obj: Channel -> obj.isSynoBot } to SortOrder.Descending,
            { obj: Channel -> obj.encrypted() } to SortOrder.Descending,
        )
    }

    /**
     * Compare unread channel,
     * 1. Compare by unread count becoz unread channels are before read channels
     * 2. Channels with a failed post and no unread count come after the others
     * 3. Compare by Synobot conversations first
     * 4. Compare by encrypted first, then compare by name in ascending order
     */
    private fun compareUnreadChannel(leftChannel: Channel, rightChannel: Channel): Int {
        return orderBySortMethod(
            leftChannel, rightChannel, "NAME",
            { obj: Channel -> obj.badgeNumber > 0 } to SortOrder.Descending,
            { obj: Channel ->
                obj.hasFailedPost() && (obj.badgeNumber <= 0)
            } to SortOrder.Ascending,
            { obj: Channel -> obj.isSynoBot } to SortOrder.Descending,
            { obj: Channel -> obj.encrypted() } to SortOrder.Descending,
        )
    }

    private fun compareChatBotChannel(
        leftChannel: Channel,
        rightChannel: Channel,
        sortMethod: String,
    ): Int {
        return orderBySortMethod(
            leftChannel, rightChannel, sortMethod,
            { obj: Channel -> obj.encrypted() } to SortOrder.Descending,
        )
    }

    /**
     * Compare usual chat channel by encrypted first,
     * then by name.
     */
    private fun compareChatChannel(
        leftChannel: Channel,
        rightChannel: Channel,
        sortMethod: String,
    ): Int {
        return orderBySortMethod(
            leftChannel, rightChannel, sortMethod,
            { obj: Channel -> obj.encrypted() } to SortOrder.Descending,
        )
    }

    protected fun getSynoBotConversationViewType(channel: Channel): Int {
        return if (channel.isStar) {
            105
        } else 110
    }

    private fun orderBySortMethod(
        left: Channel,
        right: Channel,
        sortMethod: String,
        vararg compareRules: Pair<(Channel) -> Boolean, SortOrder>,
    ): Int {
        // A set legacy method wins even over the fixed "NAME" passed for unread and favorite
        // lists; an empty method falls back to "TIME".
        val sortTarget = this.mLegacySortMethod
            ?: sortMethod?.takeUnless { it.isEmpty() } ?: DEFAULT_SORT_METHOD

        // With "TIME" the compare rules are skipped entirely, so unread, SynoBot and encrypted
        // grouping do not apply.
        return if (sortTarget == "TIME") {
            SortOrder.Descending.compareOrder(left.channelOrderTime(), right.channelOrderTime())
        } else {
            compareRules.forEach {
                val (rule, order) = it
                // Rules run in the order given; the first non-zero result decides, and names are
                // compared only when every rule ties.
                val compareResult = order.compareOrder(rule(left), rule(right))
                if (compareResult != 0) return compareResult
            }
            orderByAlphabetical(left, right)
        }
    }

    /**
     * Natural order: digit runs compare by numeric value, so "room 9" sorts before "room 10";
     * lowercasing with the default locale makes case not matter.
     */
    private fun orderByAlphabetical(leftChannel: Channel, rightChannel: Channel): Int {
        val valueA = leftChannel.displayName().lowercase(Locale.getDefault())
        val valueB = rightChannel.displayName().lowercase(Locale.getDefault())
        var left = 0
        var right = 0
        var ca: Char // current chars
        var cb: Char

        while (true) {
            ca = charAt(valueA, left)
            cb = charAt(valueB, right)

            /* skip over leading spaces */
            while (Character.isSpaceChar(ca)) ca = charAt(valueA, ++left)
            while (Character.isSpaceChar(cb)) cb = charAt(valueB, ++right)

            /* process run of digits */
            if (Character.isDigit(ca) && Character.isDigit(cb)) {
                // A zero bias means both runs hold the same digits, and the loop then walks them
                // one character at a time.
                val bias = compareRight(valueA.substring(left), valueB.substring(right))
                if (bias != 0) return bias
            }
            // charAt yields NUL past the end, so when one name is a prefix of the other, the
            // shorter one sorts first.
            if (ca.code == 0 && cb.code == 0) {
                /* The strings compare the same. */
                return 0
            } else if (ca.compareTo(cb) < 0) return -1 else if (ca.compareTo(cb) > 0) return +1

            ++left
            ++right
        }
    }

    /**
     * Compares the digit runs at the start of a and b. The longer run wins: "12" beats "9", and
     * "007" beats "7". For runs of equal length, the first differing digit decides: "123" vs "129"
     * gives -1.
     */
    private fun compareRight(a: String, b: String): Int {
        var bias = 0
        var ia = 0
        var ib = 0

        /* The longest run of digits wins.  That aside, the greatest
           value wins, but we can't know that it will until we've scanned
           both numbers to know that they have the same magnitude, so we
           remember it in BIAS. */
        while (true) {
            val lastA = charAt(a, ia)
            ++ia

            val lastB = charAt(b, ib)
            ++ib

            if (!Character.isDigit(lastA) && !Character.isDigit(lastB)) return bias
            if (!Character.isDigit(lastA)) return -1
            if (!Character.isDigit(lastB)) return +1
            if (lastA.compareTo(lastB) < 0) {
                if (bias == 0) bias = -1
            } else if (lastA.compareTo(lastB) > 0) {
                if (bias == 0) bias = +1
            } else if (lastA.code == 0 && lastB.code == 0) return bias
        }
    }

    // Returns the NUL character past the end of the string.
    private fun charAt(s: String, i: Int) = if (i >= s.length) 0.toChar() else s[i]

    companion object {

        private const val DEFAULT_SORT_METHOD = "TIME"
    }
}
