package com.zalvono.sylibx.applog.ui.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of facts (e.g. versions) shown on the app-log screen and sent with the logs.
 */
public class InfoSection implements Serializable {

    private final String mTitle;
    private final List<InfoItem> mItems = new ArrayList<>();

    public InfoSection(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void add(InfoItem item) {
        mItems.add(item);
    }

    public List<InfoItem> getItems() {
        return mItems;
    }
}
