/*
 * Carries a set of selected ids under the single ACTION_UPDATE_SELECT action.
 */
package com.zalvono.dschat.data.event;

import java.util.Set;

public class ImageEvent {

    public static final String ACTION_UPDATE_SELECT = "update_select";

    private String action;
    private Set<Long> selectetIds;

    public String action() {
        return action;
    }

    public Set<Long> selectetIds() {
        return selectetIds;
    }

    /*
     * Constructor
     */
    private ImageEvent(String action, Set<Long> ids) {
        this.action = action;
        this.selectetIds = ids;
    }

    /*
    * Static constructor
    */
    public static ImageEvent upadateSelect(Set<Long> selectedIds) {
        // The set is stored as the same reference the caller passed, so later changes the caller
        // makes to it show through selectetIds().
        return new ImageEvent(ACTION_UPDATE_SELECT, selectedIds);
    }

}
