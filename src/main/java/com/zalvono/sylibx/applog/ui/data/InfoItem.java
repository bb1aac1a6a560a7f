package com.zalvono.sylibx.applog.ui.data;

import java.io.Serializable;

/**
 * One "title: value" fact of an InfoSection.
 */
public class InfoItem implements Serializable {

    private final String mTitle;
    private final String mValue;
    private final InfoSection mSection;

    public InfoItem(String title, String value, InfoSection section) {
        mTitle = title;
        mValue = value;
        mSection = section;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getValue() {
        return mValue;
    }

    public InfoSection getSection() {
        return mSection;
    }
}
