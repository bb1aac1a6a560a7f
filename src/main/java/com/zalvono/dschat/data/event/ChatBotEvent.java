/*
 * Reports a chatbot action on an attachment of a post, as an action string plus postId, the
 * attachment, indexOfAttachment and, for trigger events only, indexOfAction. Both factories pass
 * their arguments straight to private constructors, and the four-argument shape leaves
 * indexOfAction at its default.
 */
package com.zalvono.dschat.data.event;

import com.zalvono.dschat.data.model.Attachment;

public class ChatBotEvent {
    public static final String ACTION_TRIGGER = "trigger";
    public static final String ACTION_TRIGGER_FINISH = "trigger_finish";

    private String action;

    public String action() {
        return action;
    }

    private long postId;
    public long postId() {
        return postId;
    }

    private Attachment attachment;
    public Attachment attachment() {
        return attachment;
    }

    private int indexOfAttachment;
    public int indexOfAttachment() {
        return indexOfAttachment;
    }

    private int indexOfAction;
    public int indexOfAction() {
        return indexOfAction;
    }

    /*
     * Constructor
     */
    private ChatBotEvent(
            String action,
            long postId,
            Attachment attachment,
            int indexOfAttachment,
            int indexOfAction) {
        this.action = action;
        this.postId = postId;
        this.attachment = attachment;
        this.indexOfAttachment = indexOfAttachment;
        this.indexOfAction = indexOfAction;
    }

    /**
     * The four-argument constructor leaves indexOfAction unset, so a triggerFinish event reports 0
     * there, which cannot be told apart from a real index 0 without checking action().
     */
    private ChatBotEvent(String action, long postId, Attachment attachment, int indexOfAttachment) {
        this.action = action;
        this.postId = postId;
        this.attachment = attachment;
        this.indexOfAttachment = indexOfAttachment;
    }

    /*
     * Static Constructor
     */
    public static ChatBotEvent trigger(long postId, Attachment attachment, int indexOfAttachment, int indexOfAction) {
        // Arguments are passed straight through; nothing checks the indexes against the
        // attachment.
        return new ChatBotEvent(ACTION_TRIGGER, postId, attachment, indexOfAttachment, indexOfAction);
    }

    public static ChatBotEvent triggerFinish(long postId, Attachment attachment, int indexOfAttachment) {
        return new ChatBotEvent(ACTION_TRIGGER_FINISH, postId, attachment, indexOfAttachment);
    }
}
