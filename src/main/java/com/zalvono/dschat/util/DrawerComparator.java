/*
 * Orders drawer entries. Entries of different view types sort by view type ascending, and two
 * channels of the same view type sort by name, ignoring case. The static comparator method lazily
 * creates one shared instance and delegates to compare.
 */
package com.zalvono.dschat.util;

import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Drawer;
import com.zalvono.dschat.data.model.User;

import java.util.Comparator;
import java.util.List;

public class DrawerComparator implements Comparator<Drawer> {

    private static DrawerComparator sInstance;

    public static int comparator(Drawer lhs, Drawer rhs) {
        if (sInstance == null) {
            sInstance = new DrawerComparator();
        }
        return sInstance.compare(lhs, rhs);
    }

    /**
     * Compares by each user's toString text, stopping at the first difference; if one list is a
     * prefix of the other, the shorter sorts first, e.g. sizes 2 and 3 with equal leading users
     * give -1.
     */
    private int compareUsers(List<User> lhs, List<User> rhs) {
        int range = Math.min(lhs.size(), rhs.size());
        int result;

        for (int i = 0; i < range; i++) {
            User l = lhs.get(i);
            User r = rhs.get(i);
            result = l.toString().compareTo(r.toString());
            if (result != 0) {
                return result;
            }
        }
        return lhs.size() - rhs.size();
    }

    @Override
    public int compare(Drawer lhs, Drawer rhs) {
        int result;
        // A shared view type without both entries being channels falls to the else branch and
        // gives 0; otherwise, e.g., view types 1 and 3 give -2.
        if (lhs.viewType() == rhs.viewType() && lhs instanceof Channel && rhs instanceof Channel) {
            Channel lc = (Channel)lhs;
            Channel rc = (Channel)rhs;
            result = lc.name().compareToIgnoreCase(rc.name());
        } else {
            result = lhs.viewType() - rhs.viewType();
        }
        return result;
    }
}
