/*
 * Supplies a view with the user's joined channels that are not encrypted, sorted by display name,
 * and removes a channel when a selection event reports it was removed. observeChannels replaces
 * any earlier stream under its key, filters each emitted list before the switch to the main
 * thread, sorts it there and passes it to showChannels; errors are logged and shown. The event
 * handler runs on the main thread once this object is registered with EventBus.
 */
package com.zalvono.dschat.ui.presenter;

import android.util.Log;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.event.SelectChangeEvent;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Recipient;
import com.zalvono.dschat.ui.mvpview.ForwardChannelsMvpView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
import rx.schedulers.Schedulers;

public class ForwardChannelsPresenter extends BasePresenter<ForwardChannelsMvpView>{
    private static final String TAG = ForwardChannelsPresenter.class.getSimpleName();

    private static final String SUB_OBSERVE_CHANNELS = "observe_channels";

    private final AccountManager mAccountManager;

    @Inject
    public ForwardChannelsPresenter(AccountManager accountManager) {
        mAccountManager = accountManager;
    }

    public void observeChannels() {
        if (!isViewAttached()) {
            return;
        }

        Subscription s0 = mSubscriptions.get(SUB_OBSERVE_CHANNELS);
        if (s0 != null) {
            s0.unsubscribe();
            mSubscriptions.remove(SUB_OBSERVE_CHANNELS);
        }

        // Each emission of joined channels passes through the map below, so every later emission
        // is filtered and sorted again.
        Subscription subscription = Observable.defer(new Func0<Observable<List<Channel>>>() {
            @Override
            public Observable<List<Channel>> call() {
                return mAccountManager.observeJoinedChannels();
            }
        })
                .map(new Func1<List<Channel>, List<Channel>>() {
                    @Override
                    public List<Channel> call(List<Channel> channels) {
                        // Builds a new list that keeps only channels whose encrypted() is false;
                        // an empty input yields an empty list.
                        List<Channel> result = new ArrayList<>();
                        for (Channel channel : channels) {
                            if (!channel.encrypted()) {
                                result.add(channel);
                            }
                        }
                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<Channel>>() {
                    @Override
                    public void call(List<Channel> channels) {
                        if (isViewAttached()) {
                            // Sorting in place works because the list is the fresh ArrayList from
                            // the map step. Example: "beta", "Alpha", "gamma" come out as Alpha,
                            // beta, gamma, since case is ignored.
                            Collections.sort(channels, new Comparator<Channel>() {
                                @Override
                                public int compare(Channel channel, Channel other) {
                                    return channel.displayName().compareToIgnoreCase(other.displayName());
                                }
                            });
                            getMvpView().showChannels(channels);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "observeChannels() failed: ", throwable);
                        if (isViewAttached()) {
                            getMvpView().showError(throwable);
                        }
                    }
                });

        mSubscriptions.put(SUB_OBSERVE_CHANNELS, subscription);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectChangeEvent(SelectChangeEvent event) {
        String action = event.action();

        switch (action) {
            case "recipient_remove":
                if (isViewAttached()) {
                    Recipient recipient = event.recipient();

                    if (recipient instanceof Channel) {
                        getMvpView().removeChannel((Channel) recipient);
                    }
                }

                break;

            default:
                break;
        }
    }
}
