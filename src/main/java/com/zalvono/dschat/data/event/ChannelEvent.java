/*
 * Describes a channel-related change as an action string plus whichever of channel, users,
 * channelId and threadId that action needs. Instances come from static factories, each fixing the
 * action and filling one constructor shape; fields a factory does not set keep their defaults,
 * null for objects and 0 for ids. A receiver therefore has to check action() first, because for
 * example channel() is null on an enterChannel event and channelId() is 0 on a create event.
 */
package com.zalvono.dschat.data.event;

import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.User;

import java.util.List;

public class ChannelEvent {

    public static final String ACTION_UPDATE = "update";
    public static final String ACTION_CREATE = "create";
    public static final String ACTION_ENTER = "enter";

    /**
     * The two typing actions differ in payload: ACTION_TYPING carries only the user list,
     * ACTION_TYPING_V2 also the channelId.
     */
    public static final String ACTION_TYPING = "typing";
    public static final String ACTION_TYPING_V2 = "typing_v2";

    public static final String ACTION_IS_STAR = "star";

    public static final String ACTION_GLOBAL_HIDE = "global_hide";

    public static final String ACTION_VIEW_SINGLE_THREAD = "view_single_thread";
    public static final String ACTION_VIEW_ALL_THREAD = "view_all_thread";

    public static final String ACTION_DISJOIN = "disjoin";
    public static final String ACTION_ENTER_PRIVATE = "enter_private";
    public static final String ACTION_ENTER_NOT_JOIN = "enter_not_join";

    /**
     * The fields are not final but have no setters, so after construction they change only inside
     * this class.
     */
    private String action;
    private Channel channel;
    private List<User> users;
    private int channelId;
    private long threadId;

    /*
     * Getter
     */
    public String action() {
        return action;
    }

    public Channel channel() {
        return channel;
    }

    public List<User> users() {
        return users;
    }

    public int channelId() {
        return channelId;
    }

    public long threadId() {
        return threadId;
    }

    /*
     * Constructor
     */
    private ChannelEvent(String action) {
        this.action = action;
    }

    private ChannelEvent(String action, Channel channel) {
        this.action = action;
        this.channel = channel;
    }

    private ChannelEvent(String action, int channelId) {
        this.action = action;
        this.channelId = channelId;
    }

    private ChannelEvent(String action, List<User> users) {
        this.action = action;
        this.users = users;
    }

    private ChannelEvent(String action, int channelId, List<User> users) {
        this.action = action;
        this.channelId = channelId;
        this.users = users;
    }

    /**
     * Unlike the other constructors this one is public, so code outside the class can pair any
     * action string with a channel and a threadId.
     */
    public ChannelEvent(String action, Channel channel, long threadId) {
        this.action  = action;
        this.channel = channel;
        this.threadId = threadId;
    }

    /*
     * Static constructor
     */
    public static ChannelEvent create(Channel channel) {
        return new ChannelEvent(ACTION_CREATE, channel);
    }

    public static ChannelEvent disjoin(Channel channel) {
        return new ChannelEvent(ACTION_DISJOIN, channel);
    }

    public static ChannelEvent disjoin(int channelId) {
        // The int overload is chosen over the Channel one by argument type, so disjoin(int) and
        // disjoin(Channel) give the same action with different payloads: one sets only channelId,
        // the other only channel.
        return new ChannelEvent(ACTION_DISJOIN, channelId);
    }

    public static ChannelEvent isStar(Channel channel) {
        return new ChannelEvent(ACTION_IS_STAR, channel);
    }

    public static ChannelEvent typing(List<User> typingUsers) {
        return new ChannelEvent(ACTION_TYPING, typingUsers);
    }

    public static ChannelEvent typingV2(int channelId, List<User> typingUsers) {
        // typingV2 is the only factory that fills both channelId and users.
        return new ChannelEvent(ACTION_TYPING_V2, channelId, typingUsers);
    }

    public static ChannelEvent globalHide(int channelId) {
        return new ChannelEvent(ACTION_GLOBAL_HIDE, channelId);
    }

    public static ChannelEvent viewSingleThread(Channel channel, long threadId) {
        // threadId is set only here; for every other factory threadId() returns 0.
        return new ChannelEvent(ACTION_VIEW_SINGLE_THREAD, channel, threadId);
    }

    public static ChannelEvent viewAllThreads(Channel channel) {
        return new ChannelEvent(ACTION_VIEW_ALL_THREAD, channel);
    }

    public static ChannelEvent enterChannel(int channelId) {
        return new ChannelEvent(ACTION_ENTER, channelId);
    }

    public static ChannelEvent hintPrivateChannel() {
        // Carries no payload at all: every getter except action() returns null or 0.
        return new ChannelEvent(ACTION_ENTER_PRIVATE);
    }

    public static ChannelEvent hintNotJoinChannel(Channel channel) {
        return new ChannelEvent(ACTION_ENTER_NOT_JOIN, channel);
    }

}
