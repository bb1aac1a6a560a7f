/*
 * Carries a recipient-removal notice. The private constructor is reached only through
 * recipientRemove, so every instance holds ACTION_RECIPIENT_REMOVE as its action, along with the
 * recipient passed in, which may be null.
 */
package com.zalvono.dschat.data.event;

import com.zalvono.dschat.data.model.Recipient;

public class SelectChangeEvent {

    public static final String ACTION_RECIPIENT_REMOVE = "recipient_remove";

    private String action;
    private Recipient recipient;

    public String action() { return action; }
    public Recipient recipient() { return recipient; }

    private SelectChangeEvent(String action, Recipient recipient) {
        this.action = action;
        this.recipient = recipient;
    }

    public static SelectChangeEvent recipientRemove(Recipient recipient) {
        return new SelectChangeEvent(ACTION_RECIPIENT_REMOVE, recipient);
    }
}
