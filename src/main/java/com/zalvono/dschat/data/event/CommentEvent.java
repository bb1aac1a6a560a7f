/*
 * Reports a change to a comment post as an action string with either the whole Post (create,
 * update, pin) or only the channelId and postId (delete). The half that a factory does not fill
 * stays null or 0, so action() decides which getters are meaningful.
 */
package com.zalvono.dschat.data.event;

import com.zalvono.dschat.data.model.Post;

public class CommentEvent {

    public static final String ACTION_UPDATE = "update";
    public static final String ACTION_CREATE = "create";
    public static final String ACTION_DELETE = "delete";
    public static final String ACTION_PIN = "pin";

    private String action;
    private Post post;
    private int channelId;
    private long postId;

    /*
     * Getter
     */
    public String action() {
        return action;
    }

    public Post post() {
        return post;
    }

    public int channelId() {
        return channelId;
    }

    public long postId() {
        return postId;
    }

    /*
     * Constructor
     */
    private CommentEvent(String action, Post post) {
        this.action = action;
        this.post = post;
    }

    /**
     * delete is the only factory that uses this id-only shape; post() is null on such an event.
     */
    private CommentEvent(String action, int channelId, long postId) {
        this.action = action;
        this.channelId = channelId;
        this.postId = postId;
    }


    /*
    * Static constructor
    */
    public static CommentEvent create(Post post) {
        return new CommentEvent(ACTION_CREATE, post);
    }

    public static CommentEvent update(Post post) {
        return new CommentEvent(ACTION_UPDATE, post);
    }

    public static CommentEvent delete(int channelId, long messageId) {
        // The parameter named messageId is stored as postId, so receivers read it through
        // postId().
        return new CommentEvent(ACTION_DELETE, channelId, messageId);
    }

    public static CommentEvent pin(Post post) {
        return new CommentEvent(ACTION_PIN, post);
    }

}
