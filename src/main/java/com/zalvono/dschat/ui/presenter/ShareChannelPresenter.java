/*
 * Builds the drawer items for the share-channel screen from two live sources, the own user record
 * and the channel list. init merges them with combineLatest, so once both have emitted, any new
 * user or channel list rebuilds the whole item list. Each channel list passes through
 * updateAnonymousUsers and then a filter. The filter drops encrypted channels when there is no
 * private key, conversations with no active other member, and chatbot channels whose first other
 * member is not a usable bot. The combiner adds fixed DrawerField entries, and the result is
 * sorted with ChannelTimeOrderComparator and shown on the main thread.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.key.Base64ChatKeyPair;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Drawer;
import com.zalvono.dschat.data.model.DrawerField;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.mvpview.ShareChannelMvpView;
import com.zalvono.dschat.util.comparator.ChannelTimeOrderComparator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class ShareChannelPresenter extends BasePresenter<ShareChannelMvpView> {

    private static final String TAG = ShareChannelPresenter.class.getSimpleName();

    public static final String SUB_OBSERVE_CHANNELS = "observeChannels";

    private final AccountManager mAccountManager;
    private final PreferencesHelper mPreferencesHelper;

    @Inject
    ShareChannelPresenter(AccountManager accountManager, PreferencesHelper preferencesHelper) {
        mAccountManager = accountManager;
        mPreferencesHelper = preferencesHelper;
    }

    @Override
    public void attachView(ShareChannelMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    public void init() {
        // When no view is attached, no subscription is started or stored.
        if (!isViewAttached()) {
            return;
        }

        // A second init cancels the first stream, so only one observation of the user and channels
        // stays live.
        Subscription channelsSubscription = mSubscriptions.get(SUB_OBSERVE_CHANNELS);
        if (channelsSubscription != null) {
            channelsSubscription.unsubscribe();
            mSubscriptions.remove(SUB_OBSERVE_CHANNELS);
        }

        // The id is captured once here, and the filters compare members against this value even if
        // the stored id changes while the stream runs.
        final int myUserId = mPreferencesHelper.getMyUserId();
        channelsSubscription = Observable.combineLatest(
                // Observe user.
                Observable.defer(new Func0<Observable<User>>() {
                    @Override
                    public Observable<User> call() {
                        return mAccountManager.observeDBUser(myUserId);
                    }
                }),
                // Observe channels.
                Observable.defer(new Func0<Observable<List<Channel>>>() {
                    @Override
                    public Observable<List<Channel>> call() {
                        return mAccountManager.observeChannels(false);
                    }
                })
                        .flatMap(new Func1<List<Channel>, Observable<List<Channel>>>() {
                            @Override
                            public Observable<List<Channel>> call(List<Channel> channels) {
                                // Each new channel list goes through updateAnonymousUsers first,
                                // and the filter below sees whatever lists it emits.
                                return mAccountManager.updateAnonymousUsers(channels);
                            }
                        })
                        .flatMap(new Func1<List<Channel>, Observable<List<Channel>>>() {
                            @Override
                            public Observable<List<Channel>> call(List<Channel> list) {
                                // Filter out invalid channels.
                                Base64ChatKeyPair base64KeyPair = mPreferencesHelper.getBase64KeyPair();
                                // The key pair is read for each emitted list, so a key added or
                                // removed later takes effect on the next channel update.
                                boolean isKeyPairEmpty = Base64ChatKeyPair.noPrivateKey(base64KeyPair);
                                // Channels are removed from the list in place through the
                                // iterator, so the list emitted upstream must support
                                // Iterator.remove.
                                Iterator<Channel> iterator = list.iterator();
                                while (iterator.hasNext()) {
                                    Channel channel = iterator.next();

                                    // 1. E2E without keypair.
                                    if (isKeyPairEmpty && channel.encrypted()) {
                                        iterator.remove();
                                        continue;
                                    }

                                    // 2. Conversation whose other members are all disabled or deleted.
                                    if (channel.isConversation()) {
                                        // ANDs the other members' "disabled or deleted" flags,
                                        // starting from true, so the channel is dropped only if
                                        // every other member is gone. Example: members me, A
                                        // active and B deleted give false and true, and true &
                                        // false & true is false, so the channel stays. With no
                                        // other member the starting value true comes out and the
                                        // channel is dropped. firstOrDefault's false is never
                                        // reached, because reduce with a starting value always
                                        // emits.
                                        boolean modifyConv = Observable.from(channel.users())
                                                .filter(new Func1<User, Boolean>() {
                                                    @Override
                                                    public Boolean call(User user) {
                                                        return user.userId() != myUserId;
                                                    }
                                                })
                                                .map(new Func1<User, Boolean>() {
                                                    @Override
                                                    public Boolean call(User user) {
                                                        return user.isDisabled() || user.isDeleted();
                                                    }
                                                })
                                                .reduce(true, new Func2<Boolean, Boolean, Boolean>() {
                                                    @Override
                                                    public Boolean call(Boolean b1, Boolean b2) {
                                                        return b1 & b2;
                                                    }
                                                })
                                                .toBlocking()
                                                .firstOrDefault(false);
                                        if (modifyConv) {
                                            iterator.remove();
                                        }
                                        // Conversations never reach the chatbot rule, so a channel
                                        // that is both is judged only by the conversation rule.
                                        continue;
                                    }

                                    // 3. ChatBot channel without an active bot that has an outgoing URL.
                                    if (channel.isChatBot()) {
                                        // There is no reduce here: firstOrDefault takes the result
                                        // for the first other member only. The channel stays if
                                        // that member is an enabled, undeleted chatbot with an
                                        // outgoing URL. With no other member, the default false
                                        // drops it.
                                        boolean modifyChatBot = Observable.from(channel.users())
                                                .filter(new Func1<User, Boolean>() {
                                                    @Override
                                                    public Boolean call(User user) {
                                                        return user.userId() != myUserId;
                                                    }
                                                })
                                                .map(new Func1<User, Boolean>() {
                                                    @Override
                                                    public Boolean call(User user) {
                                                        return user.isChatBot() && user.hasChatBotOutgoingUrl() && !user.isDisabled() && !user.isDeleted();
                                                    }
                                                })
                                                .toBlocking()
                                                .firstOrDefault(false);
                                        if (!modifyChatBot) {
                                            iterator.remove();
                                        }
                                    }
                                }
                                return Observable.just(list);
                            }
                        }),
                new Func2<User, List<Channel>, List<Drawer>>() {
                    @Override
                    public List<Drawer> call(User user, List<Channel> channels) {
                        List<Drawer> drawers = new ArrayList<>();

                        // Filtered channels come first, and the header fields below are inserted
                        // at index 0 ahead of them.
                        drawers.addAll(channels);

                        // Header when any channel is starred.
                        for (Channel channel : channels) {
                            if (channel.isStar()) {
                                drawers.add(0, new DrawerField(104));
                                break;
                            }
                        }

                        // Header when any unstarred chatbot channel exists.
                        for (Channel channel : channels) {
                            if (channel.isChatBot() && !channel.isStar()) {
                                // This is inserted at index 0 after the starred header, so when
                                // both apply, this field sits before 104 until the sort runs.
                                drawers.add(0, new DrawerField(111));
                                break;
                            }
                        }

                        // Added unconditionally at the end, so the list is never empty even when
                        // no channel survives the filter.
                        drawers.add(new DrawerField(106));

                        // Anonymous chat.
                        final String PRIVILEGE_ANONYMOUS = "channel_anonymous";
                        // The privilege comes from the user source, so a privilege change on the
                        // own record rebuilds the list with or without this field.
                        if (user.hasPrivilege(PRIVILEGE_ANONYMOUS)) {
                            drawers.add(new DrawerField(108));
                        }
                        return drawers;
                    }
                })
                .map(new Func1<List<Drawer>, List<Drawer>>() {
                    @Override
                    public List<Drawer> call(List<Drawer> drawers) {
                        // Sorts the mixed channels and fields in place. The final order, including
                        // where the inserted fields end up, is set by ChannelTimeOrderComparator,
                        // not by the insertion order above.
                        drawers.sort(new ChannelTimeOrderComparator());
                        return drawers;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<Drawer>>() {
                    @Override
                    public void call(List<Drawer> drawers) {
                        if (isViewAttached()) {
                            getMvpView().showDrawers(drawers);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error ends the combined stream and is only logged. The view is not
                        // told, and updates stop until init is called again.
                        Log.e(TAG, "init() failed: ", throwable);
                    }
                });
        mSubscriptions.put(SUB_OBSERVE_CHANNELS, channelsSubscription);
    }
}
