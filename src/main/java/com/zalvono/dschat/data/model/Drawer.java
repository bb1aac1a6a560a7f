package com.zalvono.dschat.data.model;

/**
 * A row of the drawer: my user, a header field or a channel. The view type also orders the rows.
 */
public interface Drawer {
    /**
     * Channel returns one of its VIEW_TYPE_* values, and DrawerField returns the value it was
     * built with.
     */
    int viewType();
}
