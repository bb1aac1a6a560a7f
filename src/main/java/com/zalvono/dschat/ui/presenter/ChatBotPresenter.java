/*
 * Presents the chatbot list and opens a bot's channel. loadVisibleChatBots pairs the visible bots,
 * sorted by name, with the ids of blocked bots. initChatBot asks AccountManager for the bot's
 * channel. Both pipelines run their AccountManager calls on the io scheduler and deliver to the
 * view on the main thread. Each is kept in mSubscriptions under its SUB_ key, so a repeat call
 * cancels the previous one. Nothing starts without an attached view, and each callback checks
 * attachment again.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;
import android.util.Pair;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.ui.mvpview.ChatBotMvpView;

import java.util.Collections;
import java.util.Comparator;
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

/**
 * The chatbot presenter to handle business logic of chatbot.
 */
public class ChatBotPresenter  extends BasePresenter<ChatBotMvpView> {
    private final static String TAG = ChatBotPresenter.class.getSimpleName();
    private final AccountManager mAccountManager;
    private final PreferencesHelper mPreferencesHelper;

    /**
     * Keys under which the two live pipelines are kept in mSubscriptions.
     */
    public static final String SUB_LOAD_CHATBOT = "loadChatBots";
    public static final String SUB_INITIATE = "initiate";

    @Inject
    ChatBotPresenter(AccountManager accountManager,
                     PreferencesHelper preferenceHelper) {
        mAccountManager = accountManager;
        mPreferencesHelper = preferenceHelper;
    }

    /**
     * Only delegates to the base class; neither override sets up or tears down anything of its
     * own.
     */
    @Override
    public void attachView(ChatBotMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * Shows visible chatbots alongside the blocked ids. It emits to the view each time either list
     * emits, once both have emitted at least once.
     */
    public void loadVisibleChatBots() {
        if (!isViewAttached()) {
            return;
        }

        Subscription subscription = mSubscriptions.get(SUB_LOAD_CHATBOT);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_LOAD_CHATBOT);
        }

        final Observable<List<User>> visibleBots = Observable
                .defer(new Func0<Observable<List<User>>>() {
                    @Override
                    public Observable<List<User>> call() {
                        return mAccountManager.observeVisibleChatBots();
                    }
                })
                .map(new Func1<List<User>, List<User>>() {
                    @Override
                    public List<User> call(List<User> userList) {
                        // Sorts the emitted list in place by name, ignoring case, so the list from
                        // observeVisibleChatBots is itself reordered. For the names beta, Alpha
                        // and alpha2, the order becomes Alpha, alpha2, beta.
                        Collections.sort(userList, new Comparator<User>() {
                            @Override
                            public int compare(User user1, User user2) {
                                return user1.name().compareToIgnoreCase(user2.name());
                            }
                        });
                        return userList;
                    }
                });

        // Deferred so that listBlockedChatBots runs at subscription time on io, not when this
        // method runs.
        final Observable<List<Integer>> blockedBots = Observable
                .defer(new Func0<Observable<List<Integer>>>() {
                    @Override
                    public Observable<List<Integer>> call() {
                        return mAccountManager.listBlockedChatBots();
                    }
                });

        // combineLatest reuses the latest value of the quieter source, so a new blocked list is
        // shown with the last sorted bot list, and the reverse also holds. If either source never
        // emits, the view receives nothing.
        subscription = Observable
                .combineLatest(visibleBots,
                        blockedBots,
                        new Func2<List<User>, List<Integer>, Pair<List<User>, List<Integer>>>() {
                            @Override
                            public Pair<List<User>, List<Integer>> call(List<User> visibleList,
                                                                        List<Integer> blockedList) {
                                return new Pair<>(visibleList, blockedList);
                            }
                        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Pair<List<User>, List<Integer>>>() {
                    @Override
                    public void call(Pair<List<User>, List<Integer>> pair) {
                        final List<User> visibleBots = pair.first;
                        final List<Integer> blockedBotIds = pair.second;

                        if (isViewAttached()) {
                            getMvpView().showVisibleChatBots(visibleBots, blockedBotIds);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "loadChatBots() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });

        mSubscriptions.put(SUB_LOAD_CHATBOT, subscription);
    }

    /**
     * Sets up the chatbot's channel from its user id and hands the resulting Channel to
     * initChatBotSuccess; failures go to showError.
     */
    public void initChatBot(final User chatBot) {
        if (!isViewAttached()) {
            return;
        }

        Subscription subscription = mSubscriptions.get(SUB_INITIATE);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_INITIATE);
        }

        subscription = Observable
                .defer(new Func0<Observable<Channel>>() {
                    @Override
                    public Observable<Channel> call() {
                        // chatBot.userId() is read inside defer, so it is evaluated at
                        // subscription time on io.
                        return mAccountManager.initChatBot(chatBot.userId());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Channel>() {
                    @Override
                    public void call(Channel channel) {
                        if (isViewAttached()) {
                            getMvpView().initChatBotSuccess(channel);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "enterChatBotChannel() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });

        mSubscriptions.put(SUB_INITIATE, subscription);
    }
}
