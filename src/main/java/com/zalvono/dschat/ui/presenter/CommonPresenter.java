package com.zalvono.dschat.ui.presenter;

import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Drawer;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.ui.mvpview.MvpView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Shared work of the channel, thread and drawer presenters: marking a channel viewed and
 * observing the channel list together with the posts that failed to send.
 */
public class CommonPresenter<V extends MvpView> extends BasePresenter<V> {

    private static final String TAG = CommonPresenter.class.getSimpleName();
    private static final String SUB_VIEW_CHANNEL_IF_NECESSARY = "viewChannelIfNecessary";

    private final AccountManager mAccountManager;
    private final PreferencesHelper mPreferencesHelper;

    @Inject
    public CommonPresenter(AccountManager accountManager, PreferencesHelper preferencesHelper) {
        mAccountManager = accountManager;
        mPreferencesHelper = preferencesHelper;
    }

    /**
     * Tells the server the channel was read, but only when the latest shown post is newer than the
     * channel's last view time or the channel still counts unread posts.
     */
    public void viewChannelIfNecessary(int channelId, Post latest) {
        if (!isViewAttached() || latest == null) {
            return;
        }

        // Only the latest call counts. A check that is still running is dropped.
        Subscription s = mSubscriptions.get(SUB_VIEW_CHANNEL_IF_NECESSARY);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_VIEW_CHANNEL_IF_NECESSARY);
        }

        // take(1) makes this a single check, so later changes to the channel send no further view.
        // For example, lastViewAt 1000 and createAt 1200 send the view. lastViewAt 1500 with
        // totalUnread 0 sends nothing, and a null channel sends nothing either.
        s = Observable.defer(() -> mAccountManager.queryChannel(channelId))
                .take(1)
                .filter(channel -> channel != null
                        && (channel.lastViewAt() < latest.createAt() || channel.totalUnread() > 0))
                .flatMap(channel -> mAccountManager.viewChannel(channelId, false))
                .subscribeOn(Schedulers.io())
                .subscribe(channel -> { },
                        e -> Log.e(TAG, "viewChannelIfNecessary() failed: ", e));

        mSubscriptions.put(SUB_VIEW_CHANNEL_IF_NECESSARY, s);
    }

    /**
     * Joined, visible channels, conversations named after their members as the drawer rows show
     * them; a channel holding posts that failed to send is flagged so the drawer can show it with
     * a warning.
     */
    public Observable<List<? extends Drawer>> observeChannelsAndOutDatedPosts() {
        // combineLatest emits only after both sources have emitted once. After that it emits again
        // whenever either one changes.
        return Observable.combineLatest(
                Observable.defer(() -> mAccountManager.observeChannels(true))
                        .concatMap(mAccountManager::updateAnonymousUsers),
                Observable.defer(mAccountManager::observeAllOutDatedPosts),
                (channels, posts) -> {
                    // A set, so a channel with several failed posts is flagged once, with a
                    // constant-time lookup per channel.
                    Set<Integer> failedChannelIds = new HashSet<>();
                    for (Post post : posts) {
                        failedChannelIds.add(post.channelId());
                    }
                    List<Channel> result = new ArrayList<>(channels.size());
                    for (Channel channel : channels) {
                        if (failedChannelIds.contains(channel.channelId())) {
                            // The flag is set through newBuilder(), and the rebuilt Channel takes
                            // the queried one's place in the list.
                            channel = channel.newBuilder().hasFailedPost(true).build();
                        }
                        result.add(channel);
                    }
                    return result;
                });
    }

    /**
     * Only Channel rows count, so other Drawer entries never make this true. An empty list gives
     * false.
     */
    public boolean hasUnreadChannel(List<? extends Drawer> drawers) {
        for (Drawer drawer : drawers) {
            if (drawer instanceof Channel && ((Channel) drawer).totalUnread() > 0) {
                return true;
            }
        }
        return false;
    }
}
