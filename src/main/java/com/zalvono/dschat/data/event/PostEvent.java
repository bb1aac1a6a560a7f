/*
 * Describes an action on a post as an action string plus the subset of post, channelId, postId,
 * threadId, triggerUserId and commentCount that the action needs. Factories pick one of six
 * private constructors, and fields a constructor does not set keep the defaults null or 0. Some
 * actions carry the whole Post (create, update, pin, star, reminders) while others carry only ids
 * (delete, open, jump, subscribe), so receivers must check action() before choosing which getters
 * to read.
 */
package com.zalvono.dschat.data.event;

import com.zalvono.dschat.data.model.Post;

public class PostEvent {
    public static final String ACTION_UPDATE = "update";
    public static final String ACTION_CREATE = "create";
    public static final String ACTION_DELETE = "delete";
    public static final String ACTION_DELETE_BY_ADMIN = "deleteByAdmin";
    public static final String ACTION_PIN = "pin";
    public static final String ACTION_UNPIN = "unpin";
    public static final String ACTION_STAR = "star";
    public static final String ACTION_UNSTAR = "unstar";
    public static final String ACTION_JUMP = "jump";
    public static final String ACTION_JUMP_CHANNEL = "jump_channel";
    public static final String ACTION_OPEN = "open";
    public static final String ACTION_SET_REMINDER = "set_reminder";
    public static final String ACTION_DELETE_REMINDER = "delete_reminder";
    public static final String ACTION_SUBSCRIBE = "subscribe";
    public static final String ACTION_UNSUBSCRIBE = "unsubscribe";

    /**
     * No setters exist, so these fields are fixed once a factory returns.
     */
    private String action;
    private Post post;
    private int channelId;
    private long postId;
    private long threadId;
    private int triggerUserId;
    private int commentCount;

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

    public long threadId() {
        return threadId;
    }

    public int triggerUserId() {
        return triggerUserId;
    }

    public int commentCount() {
        return commentCount;
    }

    private PostEvent(String action, Post post) {
        this.action = action;
        this.post = post;
    }

    /**
     * Only update(Post, int) uses this shape; the plain update(Post) leaves triggerUserId at 0.
     */
    private PostEvent(String action, Post post, int triggerUserId) {
        this.action        = action;
        this.post          = post;
        this.triggerUserId = triggerUserId;
    }

    /**
     * The postId-only shape used by jump; channelId and threadId stay 0.
     */
    private PostEvent(String action, long postId) {
        this.action = action;
        this.postId = postId;
    }

    /**
     * This four-value shape serves delete, open and jumpChannel; overload resolution keeps it
     * apart from the three-value shape because threadId is an extra long.
     */
    private PostEvent(String action, int channelId, long postId, long threadId) {
        this.action = action;
        this.channelId = channelId;
        this.postId = postId;
        this.threadId = threadId;
    }

    /**
     * Used by unsubscribe and deleteByAdmin; threadId is left at 0.
     */
    private PostEvent(String action, int channelId, long postId) {
        this.action = action;
        this.channelId = channelId;
        this.postId = postId;
    }

    private PostEvent(String action, int channelId, long postId, int triggerUserId, int commentCount) {
        this.action = action;
        this.channelId = channelId;
        this.postId = postId;
        this.triggerUserId = triggerUserId;
        this.commentCount = commentCount;
    }

    /*
    * Static constructor
    */
    public static PostEvent create(Post post) {
        return new PostEvent(ACTION_CREATE, post);
    }

    public static PostEvent update(Post post) {
        return new PostEvent(ACTION_UPDATE, post);
    }

    public static PostEvent update(Post post, int triggerUserId) {
        return new PostEvent(ACTION_UPDATE, post, triggerUserId);
    }

    public static PostEvent delete(int channelId, long postId) {
        // Passes threadId 0L explicitly, which gives the same fields the three-value constructor
        // would.
        return new PostEvent(ACTION_DELETE, channelId, postId, 0L);
    }

    public static PostEvent delete(int channelId, long postId, long threadId) {
        return new PostEvent(ACTION_DELETE, channelId, postId, threadId);
    }

    public static PostEvent pin(Post post) {
        return new PostEvent(ACTION_PIN, post);
    }

    public static PostEvent unpin(Post post) {
        return new PostEvent(ACTION_UNPIN, post);
    }

    public static PostEvent star(Post post) {
        return new PostEvent(ACTION_STAR, post);
    }

    public static PostEvent unstar(Post post) {
        return new PostEvent(ACTION_UNSTAR, post);
    }

    public static PostEvent open(long postId, long threadId) {
        // channelId is passed as 0, so an open event names only the post and the thread.
        return new PostEvent(ACTION_OPEN, 0, postId, threadId);
    }

    public static PostEvent setReminder(Post post) {
        // Reminder actions carry the whole Post, not ids.
        return new PostEvent(ACTION_SET_REMINDER, post);
    }

    public static PostEvent deleteReminder(Post post) {
        return new PostEvent(ACTION_DELETE_REMINDER, post);
    }

    public static PostEvent jump(long postId) {
        return new PostEvent(ACTION_JUMP, postId);
    }

    public static PostEvent jumpChannel(int channelId, long postId, long threadId) {
        return new PostEvent(ACTION_JUMP_CHANNEL, channelId, postId, threadId);
    }

    /**
     * subscribe is the only factory that sets commentCount.
     */
    public static PostEvent subscribe(int channelId, long postId, int triggerUserId, int commentCount) {
        return new PostEvent(ACTION_SUBSCRIBE, channelId, postId, triggerUserId, commentCount);
    }

    public static PostEvent unsubscribe(int channelId, long postId) {
        return new PostEvent(ACTION_UNSUBSCRIBE, channelId, postId);
    }

    public static PostEvent deleteByAdmin(int channelId) {
        // Passes -1L as postId, so deleteByAdmin(7) yields channelId 7, postId -1 and threadId 0,
        // and receivers reading postId() see -1 rather than the 0 default.
        return new PostEvent(ACTION_DELETE_BY_ADMIN, channelId, -1L);
    }

}
