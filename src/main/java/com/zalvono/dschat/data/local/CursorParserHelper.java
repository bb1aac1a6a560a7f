/*
 * Turns query cursors into lists of users, channels or posts. It walks every row, parses each
 * through a per-type helper, and keeps only rows whose model reports a supported type. The
 * single-item methods call the list methods and return the first kept item, or null. The list
 * methods close the cursor after the loop, so a cursor can be passed in only once.
 */
package com.zalvono.dschat.data.local;

import android.database.Cursor;
import android.text.TextUtils;

import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.User;

import java.util.ArrayList;
import java.util.List;

public class CursorParserHelper {
    private UserHelper mUserHelper;
    private ChannelHelper mChannelHelper;
    private PostHelper mPostHelper;
    private PreferencesHelper mPreferencesHelper;

    public CursorParserHelper(PostHelper postHelper, PreferencesHelper preferencesHelper) {
        // The user and channel helpers are made here; the post and preferences helpers come from
        // the caller.
        mUserHelper = new UserHelper();
        mChannelHelper = new ChannelHelper();

        mPostHelper = postHelper;
        mPreferencesHelper = preferencesHelper;
    }

    public User parseUserFromCursor(Cursor cursor) {
        List<User> userList = parseUsersFromCursor(cursor);
        // Parses the whole cursor, then takes the first kept item. A null or empty cursor, or one
        // whose rows were all filtered out, gives null.
        return userList.isEmpty() ? null : userList.get(0);
    }

    public List<User> parseUsersFromCursor(Cursor cursor) {
        List<User> userList = new ArrayList<>();

        // A null cursor gives an empty list rather than an exception.
        if(cursor != null) {
            // On an empty cursor, moveToFirst leaves it after the last row, so isAfterLast ends
            // the loop at once.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                User user = mUserHelper.parseCursor(cursor);
                // Drops users whose type is unsupported before applying the chat-bot nickname
                // rule.
                if(user.isSupportedType()) {
                  // chat bots are only listed once they have a nickname
                  if (!user.isChatBot() || !TextUtils.isEmpty(user.nickname())) {
                    userList.add(user);
                  }
                }
            }
            // Closed once all rows are read, so callers must not use this cursor again.
            cursor.close();
        }
        return userList;
    }

    public Channel parseChannelFromCursor(Cursor cursor) {
        List<Channel> channelList = parseChannelsFromCursor(cursor);
        return channelList.isEmpty() ? null : channelList.get(0);
    }

    public List<Channel> parseChannelsFromCursor(Cursor cursor) {
        List<Channel> channelList = new ArrayList<>();

        if(cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                Channel channel = mChannelHelper.parseCursor(cursor);

                // Unsupported channel types are dropped silently, so the list can be shorter than
                // the cursor's row count. An exception from ChannelHelper propagates out of this
                // loop.
                if(channel.isSupportedType()) {
                    channelList.add(channel);
                }
            }
            cursor.close();
        }
        return channelList;
    }

    public Post parsePostFromCursor(Cursor cursor) {
        List<Post> postList = parsePostsFromCursor(cursor);
        return postList.isEmpty() ? null : postList.get(0);
    }

    public List<Post> parsePostsFromCursor(Cursor cursor) {
        List<Post> postList = new ArrayList<>();

        if(cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                Post post = mPostHelper.parseCursor(cursor);

                // Posts use the same filter: only supported types are returned.
                if(post.isSupportedType()) {
                    postList.add(post);
                }
            }
            cursor.close();
        }
        return postList;
    }
}
