/*
 * Supplies a view with two live lists, non-guest users and a filtered, reordered list of
 * unencrypted conversations, plus the signed-in user's own record. observeChannels joins the user
 * and channel streams with combineLatest and passes each pair to the view. observeUser watches the
 * self record, looked up by the id stored in preferences. Both subscriptions sit in the inherited
 * mSubscriptions map under fixed keys, so calling either method again cancels the previous stream
 * before starting a new one. Recipient removals arrive as EventBus events on the main thread and
 * are passed on to the view.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;
import android.util.Pair;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.event.SelectChangeEvent;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Recipient;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.mvpview.ForwardConversationsMvpView;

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
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class ForwardConversationsPresenter extends BasePresenter<ForwardConversationsMvpView> {
    private static final String TAG = "ForwardConversationsPresenter";

    /**
     * Keys into mSubscriptions; each key holds at most one live subscription because the observe
     * methods unsubscribe and remove the old entry before putting a new one.
     */
    private static final String SUB_OBSERVE_CONVERSION = "observe_conversion";
    private static final String SUB_OBSERVE_USER = "observe_user";

    private final AccountManager mAccountManager;
    private final PreferencesHelper mPreferencesHelper;

    @Inject
    public ForwardConversationsPresenter(AccountManager accountManager,
                                         PreferencesHelper preferencesHelper) {
        mAccountManager = accountManager;
        mPreferencesHelper = preferencesHelper;
    }

    public void observeChannels() {
        // With no attached view nothing is started, and any earlier stream under this key is left
        // running.
        if (!isViewAttached()) return;

        // unsubscribe old observable if any
        Subscription oldSub = mSubscriptions.get(SUB_OBSERVE_CONVERSION);
        if (oldSub != null) {
            oldSub.unsubscribe();
            mSubscriptions.remove(SUB_OBSERVE_CONVERSION);
        }

        // defer postpones the observeHumans call until subscription, so with subscribeOn(io)
        // below, the call itself runs on an io thread rather than on the caller's thread.
        Observable<List<User>> humansObservable = Observable.defer(new Func0<Observable<List<User>>>() {
            @Override
            public Observable<List<User>> call() {
                return mAccountManager.observeHumans();
            }
        }).map(new Func1<List<User>, List<User>>() {
            @Override
            public List<User> call(List<User> users) {
                // Guests are dropped and input order is kept; an empty input gives an empty list,
                // which still counts as an emission for combineLatest.
                List<User> results = new ArrayList<>(users.size());
                for (User user : users) {
                    if (!user.isGuest()) {
                        results.add(user);
                    }
                }
                return results;
            }
        });

        Observable<List<Channel>> channelsObservable = Observable.defer(new Func0<Observable<List<Channel>>>() {
            @Override
            public Observable<List<Channel>> call() {
                return mAccountManager.observeConversations();
            }
        }).map(new Func1<List<Channel>, List<Channel>>() {
            @Override
            public List<Channel> call(List<Channel> channels) {
                // Channels go into three buckets that are later joined as two-member channels,
                // then larger ones, then hidden ones of any size, each bucket keeping input order;
                // encrypted channels are left out entirely.
                List<Channel> channelsMoreThanTwoUsers = new ArrayList<>();
                List<Channel> channelsTwoUsers = new ArrayList<>();
                List<Channel> hiddenChannels = new ArrayList<>();
                for (Channel channel : channels) {
                    if (!channel.encrypted()) {
                        // memberSize is users().size() minus one, or 1 when users() is null, and
                        // every listed user is counted for disabledness; a channel is kept only
                        // while disabled users are fewer than memberSize. Example: 3 users with 1
                        // disabled gives 1 < 2, kept; 3 users with 2 disabled gives 2 < 2,
                        // dropped; a null list gives 0 < 1, kept; an empty list gives 0 < -1,
                        // dropped.
                        int memberSize = 1;
                        int disableUserSize = 0;
                        if (channel.users() != null) {
                            memberSize = channel.users().size() - 1;
                            for (User user : channel.users()) {
                                disableUserSize += user.isDisabled() ? 1 : 0;
                            }
                        }
                        if (disableUserSize < memberSize) {
                            // Hidden is tested first, so a hidden channel lands in the last bucket
                            // even when it has only two members.
                            if (channel.isHidden()) {
                                hiddenChannels.add(channel);
                            } else if (channel.totalMemberCount() <= 2) {
                                channelsTwoUsers.add(channel);
                            } else {
                                channelsMoreThanTwoUsers.add(channel);
                            }
                        }
                    }
                }
                // Appending to channelsTwoUsers builds the final order in place: two-member, then
                // larger, then hidden.
                channelsTwoUsers.addAll(channelsMoreThanTwoUsers);
                channelsTwoUsers.addAll(hiddenChannels);
                return channelsTwoUsers;
            }
        });

        // combineLatest emits nothing until both streams have emitted once, then re-emits the
        // latest pair whenever either side changes, so a change to users alone also redraws the
        // channel list.
        Subscription sub = Observable.combineLatest(
                humansObservable,
                channelsObservable,
                new Func2<List<User>, List<Channel>, Pair<List<User>, List<Channel>>>() {
                    @Override
                    public Pair<List<User>, List<Channel>> call(List<User> users, List<Channel> channels) {
                        return new Pair<>(users, channels);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Pair<List<User>, List<Channel>>>() {
                    @Override
                    public void call(Pair<List<User>, List<Channel>> pair) {
                        // Results can arrive after the view detaches, so each delivery is checked
                        // again on the main thread.
                        if (isViewAttached()) {
                            getMvpView().showChannels(pair.first, pair.second);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error ends the combined stream; the view is told once, and
                        // observeChannels must be called again to resume.
                        Log.e(TAG, "observeChannels() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });
        mSubscriptions.put(SUB_OBSERVE_CONVERSION, sub);
    }

    /**
     * Unlike observeChannels, this starts even with no view attached; emissions are dropped while
     * none is attached.
     */
    public void observeUser() {
        // unsubscribe old observable if any
        Subscription oldSub = mSubscriptions.get(SUB_OBSERVE_USER);
        if (oldSub != null) {
            oldSub.unsubscribe();
            mSubscriptions.remove(SUB_OBSERVE_USER);
        }

        Subscription sub = Observable.defer(new Func0<Observable<User>>() {
            @Override
            public Observable<User> call() {
                // The self id is read inside defer, so it is the value held in preferences at
                // subscribe time, and it is read on the io thread.
                int selfId = mPreferencesHelper.getMyUserId();
                return mAccountManager.observeDBUser(selfId);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        if (isViewAttached()) {
                            getMvpView().showSelf(user);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures are only logged; the view gets no error, and the stream stays
                        // ended until observeUser is called again.
                        Log.e(TAG, "observeDBUser() failed: ", throwable);
                    }
                });
        mSubscriptions.put(SUB_OBSERVE_USER, sub);
    }

    /**
     * EventBus delivers this on the main thread; only the recipient_remove action has an effect,
     * and every other action falls to default and is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectChangeEvent(SelectChangeEvent event) {
        switch (event.action()) {
            case "recipient_remove":
                if (isViewAttached()) {
                    Recipient recipient = event.recipient();
                    getMvpView().removeRecipient(recipient);
                }
                break;
            default:
                break;
        }
    }
}
