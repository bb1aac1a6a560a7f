/*
 * Wraps a sticker creation together with the Fragment that raised it. create is the only way to
 * build one, so action is always ACTION_CREATE.
 */
package com.zalvono.dschat.data.event;

import androidx.fragment.app.Fragment;

import com.zalvono.dschat.data.model.Sticker;

public class StickerEvent {

    public final static String ACTION_CREATE = "create";

    private String action;
    private Fragment caller;
    private Sticker sticker;

    public String action() { return action; }
    public Fragment caller() { return caller; }
    public Sticker sticker() { return sticker; }

    private StickerEvent(String action, Fragment caller, Sticker sticker) {
        this.action = action;
        this.caller = caller;
        this.sticker = sticker;
    }

    /**
     * Stores the caller Fragment reference itself, so the Fragment stays reachable for as long as
     * the event is held.
     */
    public static StickerEvent create(Fragment caller, Sticker sticker) {
        return new StickerEvent(ACTION_CREATE, caller, sticker);
    }
}
