/*
 * Holds a list of ActionTmp together with a callback id and an index, set once through the nested
 * Builder. The callback id is kept in a field named callback_id but is read through callbackId().
 * idx is 0 if it was never set.
 */
package com.zalvono.dschat.data.model;

import java.util.List;

public class AttachmentTmp {
    private List<ActionTmp> actions;
    private String callback_id;
    private int idx;

    public List<ActionTmp> actions() {
        return actions;
    }

    public String callbackId() {
        return callback_id;
    }

    public int idx() {
        return idx;
    }

    private AttachmentTmp(Builder builder) {
        callback_id = builder.callbackId;
        idx = builder.idx;
        actions = builder.actions;
    }

    public static class Builder {
        private List<ActionTmp> actions;
        private String callbackId;
        private int idx;

        /**
         * Sets the actions list, even though the setter is named actionTmps and the getter
         * actions(); the reference is stored as given.
         */
        public Builder actionTmps(List<ActionTmp> actions) {
            this.actions = actions;
            return this;
        }

        public Builder callbackId(String callbackId) {
            this.callbackId = callbackId;
            return this;
        }

        public Builder idx(int idx) {
            this.idx = idx;
            return this;
        }

        public AttachmentTmp build() {
            return new AttachmentTmp(this);
        }
    }

}
