package com.zalvono.dschat.ui.presenter;

import com.zalvono.dschat.ui.mvpview.MvpView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import rx.Subscription;

/**
 * Base of every presenter. Long-running work is kept in mSubscriptions under a tag, so a new
 * request can replace the one in flight and cancel(tag) can stop it. Presenters that declare
 * {@link Subscribe} methods are registered on the EventBus while a view is attached.
 */
public class BasePresenter<V extends MvpView> implements Presenter<V> {

    /**
     * Holds one subscription per tag. put under a tag that is already used replaces the entry
     * without unsubscribing it, so callers cancel(tag) first.
     */
    protected final Map<String, Subscription> mSubscriptions = new HashMap<>();

    private V mMvpView;

    @Override
    public void attachView(V mvpView) {
        mMvpView = mvpView;
        // The isRegistered check keeps a second attach without a detach from registering twice,
        // which EventBus rejects.
        if (hasSubscriberMethods() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void detachView() {
        mMvpView = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Every tagged request stops when the view goes, and a reattached presenter starts with an
        // empty map.
        for (Subscription subscription : mSubscriptions.values()) {
            if (subscription != null) {
                subscription.unsubscribe();
            }
        }
        mSubscriptions.clear();
    }

    public boolean isViewAttached() {
        return mMvpView != null;
    }

    public V getMvpView() {
        return mMvpView;
    }

    /**
     * Stops the request stored under tag, e.g. when the user cancels its progress dialog.
     */
    public void cancel(String tag) {
        Subscription subscription = mSubscriptions.remove(tag);
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    // EventBus throws when registering a class without subscriber methods.
    private boolean hasSubscriberMethods() {
        // This walks up to, but not including, Object, so @Subscribe methods inherited from a
        // superclass also count.
        for (Class<?> clazz = getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Method method : clazz.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }
}
