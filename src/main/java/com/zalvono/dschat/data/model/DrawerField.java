package com.zalvono.dschat.data.model;

/**
 * A fixed drawer row (search, section headers) that is only its view type.
 */
public class DrawerField implements Drawer {

    /**
     * There is no equals override, so two fields with the same view type are different rows.
     */
    private final int viewType;

    public DrawerField(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int viewType() {
        return viewType;
    }
}
