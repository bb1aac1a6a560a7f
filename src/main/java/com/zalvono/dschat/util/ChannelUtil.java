/*
 * Chooses pin-related UI strings depending on whether a channel is public/private or a
 * conversation-style channel. It also tells whether every other member of a channel is unusable.
 * The overloads that take an id load the channel with a blocking query on the io scheduler, then
 * apply the same rule. A missing channel becomes null and gets the channel wording.
 */
package com.zalvono.dschat.util;

import android.content.Context;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Channel;

import rx.Observable;
import rx.schedulers.Schedulers;

public class ChannelUtil {
    public static String getPinMessageText(Context context, Channel channel) {
        String pinMessageText;

        // Null or public/private channels get the channel wording. Only a non-null channel that is
        // neither gets the conversation wording.
        if (channel != null && !channel.isPublicOrPrivate()) {
            pinMessageText = context.getString(R.string.pin_message_to_conversation);
        } else {
            pinMessageText = context.getString(R.string.pin_message_to_channel);
        }
        return pinMessageText;
    }

    public static String getUnPinMessageText(Context context, Channel channel) {
        String unPinMessageText;

        if (channel != null && !channel.isPublicOrPrivate()) {
            unPinMessageText = context.getString(R.string.unpin_message_from_conversation);
        } else {
            unPinMessageText = context.getString(R.string.unpin_message_from_channel);
        }
        return unPinMessageText;
    }

    public static String getPinMessageText(Context context, AccountManager accountManager, int channelId) {
        // defer delays the query until subscription so it runs on the io scheduler. toBlocking
        // makes the caller wait, and firstOrDefault(null) covers an empty result.
        Channel channel = Observable.defer(() -> accountManager.queryChannel(channelId))
                .subscribeOn(Schedulers.io())
                .toBlocking()
                .firstOrDefault(null);
        return getPinMessageText(context, channel);
    }

    public static String getUnPinMessageText(Context context, AccountManager accountManager, int channelId) {
        Channel channel = Observable.defer(() -> accountManager.queryChannel(channelId))
                .subscribeOn(Schedulers.io())
                .toBlocking()
                .firstOrDefault(null);

        return getUnPinMessageText(context, channel);
    }

    /**
     * Applies the same null and public/private rule inline instead of delegating.
     */
    public static String getNoPinnedAvailableText(Context context, AccountManager accountManager, int channelId) {
        Channel channel = Observable.defer(() -> accountManager.queryChannel(channelId))
                .subscribeOn(Schedulers.io())
                .toBlocking()
                .firstOrDefault(null);
        String noPinnedAvailableText;

        if (channel != null && !channel.isPublicOrPrivate()) {
            noPinnedAvailableText = context.getString(R.string.no_pinned_in_conversation_available);
        } else {
            noPinnedAvailableText = context.getString(R.string.no_pinned_in_channel_available);
        }
        return noPinnedAvailableText;
    }

    /**
     * Returns true when every member except the current user is disabled or deleted. Outside
     * conversations, a member without a chat-bot outgoing URL also counts as unusable. With
     * members me, A (disabled) and B (active), the values true & true & false give false.
     */
    public static boolean isAllUserDisable(Channel channel, PreferencesHelper preferencesHelper) {
        return Observable.from(channel.users())
                .filter(user -> user.userId() != preferencesHelper.getMyUserId())
                .map(user -> {
                    boolean isUserDisable ;
                    if (channel.isConversation()) {
                        isUserDisable = user.isDisabled() || user.isDeleted();
                    } else {
                        isUserDisable = user.isDisabled() || user.isDeleted() || !user.hasChatBotOutgoingUrl();
                    }
                    return isUserDisable;
                })
                .reduce(true, (left, right) -> left & right)
                .toBlocking()
                .firstOrDefault(false);
    }
}
