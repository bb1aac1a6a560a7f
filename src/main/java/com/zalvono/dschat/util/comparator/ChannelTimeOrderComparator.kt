package com.zalvono.dschat.util.comparator

import com.zalvono.dschat.data.model.Channel
import com.zalvono.dschat.data.model.Drawer
import com.zalvono.dschat.util.SortOrder

class ChannelTimeOrderComparator : NaturalOrderComparator() {

    override fun compare(left: Drawer, right: Drawer): Int {
        val leftViewType = getViewType(left)
        val rightViewType = getViewType(right)

        // Mixed view types, or any pair that is not two Channels, are ordered by view type
        // ascending; the branches below rely on both being Channels.
        if (leftViewType != rightViewType || (left !is Channel || right !is Channel)) {
            return SortOrder.Ascending.compareOrder(leftViewType, rightViewType)
        }

        when (leftViewType) {
            105 -> {
                // Passing "NAME" means favorites sort by rules and name here, unless a legacy sort
                // method set on this comparator overrides it.
                return compareFavoriteChannel(left, right, "NAME")
            }
            else -> {
                // Compare isHidden to let hidden channels always be the last.
                var compareValue =
                    SortOrder.Ascending.compareOrder(left.isHidden, right.isHidden)
                if (compareValue != 0) return compareValue

                // In the conversation list,
                // SynoBot and two-member conversations come first.
                if (leftViewType == 110) {
                    val isSynoBotOrTwins1 = left.isSynoBot || left.totalMemberCount() == 2
                    val isSynoBotOrTwins2 = right.isSynoBot || right.totalMemberCount() == 2
                    compareValue = SortOrder.Descending.compareOrder(isSynoBotOrTwins1, isSynoBotOrTwins2)
                    if (compareValue != 0) return compareValue
                }

                // Compare by encrypted first,
                // then by last view time, latest first.
                compareValue = SortOrder.Descending.compareOrder(left.encrypted(), right.encrypted())
                if (compareValue != 0) return compareValue
                // Equal encryption and view time give 0, so ties keep no further order.
                return SortOrder.Descending.compareOrder(left.lastViewAt(), right.lastViewAt())
            }
        }
    }

    /**
     * Unread-type (103) channels are regrouped as favorite (105), conversation (110) or chat
     * (107), and SynoBot channels always land in 105 or 110 whatever their own view type.
     */
    private fun getViewType(drawer: Drawer): Int {
        val viewType = drawer.viewType()
        if (drawer is Channel) {
            if (drawer.isSynoBot) {
                return getSynoBotConversationViewType(drawer)
            } else if (viewType == 103) {
                return when {
                    drawer.isStar -> 105
                    drawer.isConversation -> 110
                    else -> 107
                }
            }
        }
        return viewType
    }
}
