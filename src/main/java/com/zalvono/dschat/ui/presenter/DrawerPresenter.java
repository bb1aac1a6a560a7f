/*
 * Builds the navigation drawer list by combining three live sources: the current user, the channel
 * list with its header and footer fields, and whether any chat bot is visible. Each source turns
 * its errors into a null or false value, so one failing query does not stop the others.
 * combineLatest re-merges and re-sorts the list whenever any source emits. The channel mapper and
 * the combiner share mAddDrawerChatBotHD, so once the mapper has placed field 111 the combiner
 * does not add it again. Channel, user, snooze and auth events from the EventBus either restart
 * loadChannels or refresh the view.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;
import android.util.Pair;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.event.AuthEvent;
import com.zalvono.dschat.data.event.ChannelEvent;
import com.zalvono.dschat.data.event.SnoozeEvent;
import com.zalvono.dschat.data.event.UserEvent;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Drawer;
import com.zalvono.dschat.data.model.DrawerField;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.mvpview.DrawerMvpView;
import com.zalvono.dschat.util.comparator.NaturalOrderComparator;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

public class DrawerPresenter extends CommonPresenter<DrawerMvpView> {

    private static final String TAG = DrawerPresenter.class.getSimpleName();

    public static final String SUB_LOAD_CHANNELS = "loadChannels";

    private final AccountManager mAccountManager;
    private final PreferencesHelper mPreferencesHelper;
    /**
     * Set to false after the channel mapper has placed field 111, which stops the loadChannels
     * combiner from adding a second one. An empty channel list leaves the flag at its previous
     * value, because the loop that sets it does not run.
     */
    private boolean mAddDrawerChatBotHD = true;
    /**
     * Shared across emissions. loadChannels may switch it to legacy name ordering before each
     * sort.
     */
    private final NaturalOrderComparator mComparator = new NaturalOrderComparator();

    @Inject
    DrawerPresenter(AccountManager accountManager, PreferencesHelper prefsHelper) {
        super(accountManager, prefsHelper);
        mAccountManager = accountManager;
        mPreferencesHelper = prefsHelper;
    }

    /**
     * Restarts the drawer pipeline and cancels any previous one stored under SUB_LOAD_CHANNELS, so
     * repeated events never leave two subscriptions updating the view. Does nothing without an
     * attached view.
     */
    public void loadChannels() {
        if (!isViewAttached()) return;

        Subscription s = mSubscriptions.get(SUB_LOAD_CHANNELS);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_LOAD_CHANNELS);
        }

        // combineLatest waits until all three sources have emitted once. It then runs the combiner
        // on every later emission, using the latest value from each source.
        s = Observable.combineLatest(
                        observeDBUser(),
                        observeChannelsAndOutDatedPost(),
                        observeDBHasVisibleChatBot(),
                        new Func3<User, Pair<List<Drawer>, Boolean>, Boolean, Pair<List<Drawer>, Boolean>>() {
                            @Override
                            public Pair<List<Drawer>, Boolean> call(User user, Pair<List<Drawer>, Boolean> pair, Boolean hasVisibleChatBot) {
                                List<? extends Drawer> channels = pair.first;
                                Boolean showUnreadMark = pair.second;
                                List<Drawer> mergedDrawers = new ArrayList<>(channels);
                                // A null user, which observeDBUser emits when its query fails,
                                // leaves out the user entry and every user-dependent field.
                                if (user != null) {
                                    mergedDrawers.add(user);
                                    mergedDrawers.add(new DrawerField(101));
                                    if (user.hasPrivilege("channel_anonymous")) {
                                        mergedDrawers.add(new DrawerField(108));
                                    }
                                    // Field 111 is added here only when a chat bot is visible, the
                                    // channel mapper has not already added it, and the user is not
                                    // a guest.
                                    if (hasVisibleChatBot && mAddDrawerChatBotHD && !user.isGuest()) {
                                        mergedDrawers.add(new DrawerField(111));
                                    }
                                }

                                // fall back to name ordering when the server can't sort by method
                                if (!mAccountManager.isSupportSortChannelByMethod()) {
                                    mComparator.legacySortMethod("NAME");
                                }
                                // The final order is decided by the comparator and the stored
                                // preference, so where the earlier inserted fields end up depends
                                // on how the comparator ranks them. The merged copy is sorted in
                                // place, and the emitted channel list is left untouched.
                                mergedDrawers.sort(mComparator.sortMethodPreferences(mPreferencesHelper.getSortMethodPreferences()));
                                return new Pair<>(mergedDrawers, showUnreadMark);
                            }
                        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Pair<List<Drawer>, Boolean>>() {
                    @Override
                    public void call(Pair<List<Drawer>, Boolean> pair) {
                        if (isViewAttached()) {
                            getMvpView().showDrawers(pair.first);
                            getMvpView().updateUnread(pair.second);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "loadChannels() failed: ", e);
                        if (isViewAttached()) getMvpView().showError(e);
                    }
                });

        mSubscriptions.put(SUB_LOAD_CHANNELS, s);
    }

    /**
     * Observe whether there is any chatBot visible or not, on the channel list.
     *
     * @return a {@link Observable} that emits true if any visible chatBot is on the database,
     * false otherwise (also when querying fails)
     */
    private Observable<Boolean> observeDBHasVisibleChatBot() {
        // Errors become a null list, which the map reports as false. A failed query therefore
        // hides field 111 instead of ending the combined stream.
        return Observable.defer(new Func0<Observable<List<User>>>() {
                    @Override
                    public Observable<List<User>> call() {
                        return mAccountManager.observeVisibleChatBots();
                    }
                }).onErrorReturn(new Func1<Throwable, List<User>>() {
                    @Override
                    public List<User> call(Throwable e) { return null; }
                })
                .map(new Func1<List<User>, Boolean>() {
                    @Override
                    public Boolean call(List<User> list) {
                        return (list != null && list.size() > 0);
                    }
                })
                .observeOn(Schedulers.io());
    }

    private Observable<User> observeDBUser() {
        // The user id is read at subscription time inside defer, so a restarted loadChannels picks
        // up the current id.
        return Observable.defer(new Func0<Observable<User>>() {
                    @Override
                    public Observable<User> call() {
                        int myUserId = mPreferencesHelper.getMyUserId();
                        return mAccountManager.observeDBUser(myUserId);
                    }
                }).onErrorReturn(new Func1<Throwable, User>() {
                    @Override
                    public User call(Throwable e) { return null; }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<User, User>() {
                    @Override
                    public User call(User user) {
                        return user;
                    }
                })
                .observeOn(Schedulers.io());
    }

    private Observable<Pair<List<Drawer>, Boolean>> observeChannelsAndOutDatedPost() {
        return observeChannelsAndOutDatedPosts()
                // show starred on the top of drawer
                .map(new Func1<List<? extends Drawer>, Pair<List<Drawer>, Boolean>>() {
                    @Override
                    public Pair<List<Drawer>, Boolean> call(List<? extends Drawer> channels) {
                        // Works on a copy, so header fields can be inserted without changing the
                        // emitted list. Every element must be a Channel, because each one is cast
                        // without a check.
                        List<Drawer> mergedDrawers = new ArrayList<>(channels);
                        for (Drawer drawer : channels) {
                            Channel c = (Channel) drawer;
                            if (c.isStar() && !c.hasFailedPost()) {
                                // Only one field 104 is added, for the first starred channel that
                                // has no failed post.
                                mergedDrawers.add(0, new DrawerField(104));
                                break;
                            }
                        }
                        // show chatBot on the top of drawer
                        for (Drawer drawer : channels) {
                            Channel c = (Channel) drawer;
                            // Reset to true on every iteration, so the flag ends true unless the
                            // loop finds a chat bot channel that is neither starred nor has a
                            // failed post.
                            mAddDrawerChatBotHD = true;
                            if (c.isChatBot() && !c.isStar() && !c.hasFailedPost()) {
                                mergedDrawers.add(0, new DrawerField(111));
                                mAddDrawerChatBotHD = false;
                                break;
                            }
                        }
                        // show clear channel unread on the top of drawer
                        boolean hasUnread = hasUnreadChannel(channels);
                        if (hasUnread) {
                            mergedDrawers.add(0, new DrawerField(102));
                        }
                        // show find a channel on the bottom of drawer
                        mergedDrawers.add(new DrawerField(106));
                        // The unread flag travels alongside the list so the view can update its
                        // unread indicator separately.
                        return new Pair<>(mergedDrawers, hasUnread);
                    }
                })
                .observeOn(Schedulers.io());
    }

    /**
     * Only channel creation and disjoin rebuild the drawer; other channel actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelEvent(ChannelEvent event) {
        switch (event.action()) {
            case "create":
            case "disjoin":
                loadChannels();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        switch (event.action()) {
            case "update":
                loadChannels();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSnoozeEvent(SnoozeEvent event) {
        switch (event.action()) {
            // On timeout the stored snooze is cleared to 0 before the view redraws it. This
            // happens only when a view is attached.
            case "timeout":
                if (isViewAttached()) {
                    mPreferencesHelper.setSnooze(0L);
                    getMvpView().invalidateSnooze();
                }
                break;
            case "update_schedule":
            case "update":
                if (isViewAttached())
                    getMvpView().invalidateSnooze();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthEvent(AuthEvent event) {
        // Only auth errors reach the view, which receives the event's exception.
        switch (event.action) {
            case "error":
                if (isViewAttached())
                    getMvpView().showAuthError(event.exception);
                break;
        }
    }
}
