/*
 * Runs background queries for an upload screen and delivers the results to an attached
 * UploadMvpView on the main thread: channel members reordered for mentions, channel hashtags, and
 * a local File for previewing a content Uri. Each public method first returns if no view is
 * attached. It then cancels any earlier subscription stored under its own key in the shared
 * mSubscriptions store and stores the new one, so at most one request of each kind is live. Work
 * runs on the io scheduler, and every callback rechecks that a view is still attached, because it
 * can detach while work is in flight.
 */
package com.zalvono.dschat.ui.presenter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;
import android.util.Pair;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.injection.qualifier.ApplicationContext;
import com.zalvono.dschat.ui.mvpview.UploadMvpView;
import com.zalvono.dschat.util.ChatUtil;
import com.zalvono.dschat.util.FileUtil;
import com.zalvono.dschat.util.LoggerUtil;
import com.zalvono.sylib.util.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UploadPresenter extends BasePresenter<UploadMvpView> {
    /**
     * These keys name each method's live subscription in mSubscriptions; they are public.
     */
    public static final String SUB_QUERY_MEMBERS = "queryMembers";
    public static final String SUB_QUERY_HASHTAGS = "queryHashtags";
    public static final String SUB_PREVIEW = "preview";
    private static final String TAG = UploadPresenter.class.getSimpleName();
    /**
     * Application-qualified context, used only by queryMembers for ChatUtil.atMention; preview
     * works from the context passed in by its caller.
     */
    private final Context mContext;
    private final AccountManager mAccountManager;

    @Inject
    UploadPresenter(@ApplicationContext Context context, AccountManager accountManager) {
        mContext = context;
        mAccountManager = accountManager;
    }

    /**
     * Both lifecycle overrides only delegate to BasePresenter; the isViewAttached checks below
     * rely on the state they maintain.
     */
    @Override
    public void attachView(UploadMvpView view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * For each user list from observeHumans, looks up channel channelId and emits the adjusted
     * list paired with that channel; showUsers receives the list and showIsChannelEncrypted
     * receives the channel's encrypted flag.
     */
    public void queryMembers(final int channelId) {
        if (!isViewAttached()) {
            return;
        }

        // Cancelling the previous member query keeps a stale result, possibly for another channel,
        // from reaching the view after this call.
        Subscription s = mSubscriptions.get(SUB_QUERY_MEMBERS);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_QUERY_MEMBERS);
        }

        // defer postpones calling observeHumans() until subscription, so the call runs on the io
        // thread chosen by subscribeOn rather than on the caller's thread.
        s = Observable.defer(new Func0<Observable<List<User>>>() {
            @Override
            public Observable<List<User>> call() {
                return mAccountManager.observeHumans();
            }
        })
            .map(new Func1<List<User>, Pair<List<User>, Channel>>() {
                @Override
                public Pair<List<User>, Channel> call(List<User> users) {
                    List<User> filteredUsers = users;
                    // Blocks the io thread until the first channel is emitted, or yields null if
                    // the query completes empty; this lookup repeats for every user list emitted.
                    Channel channel = mAccountManager.queryChannel(channelId).toBlocking().firstOrDefault(null);
                    // Without a channel the list passes through unchanged and the Pair carries a
                    // null second, which the subscriber skips.
                    if (channel != null) {
                        // Order matters: members are moved forward first, and atMention is then
                        // applied to the reordered list.
                        filteredUsers = ChatUtil.moveChannelMemberForward(filteredUsers, channel);
                        filteredUsers = ChatUtil.atMention(mContext, filteredUsers, channel);
                    }
                    return new Pair<List<User>, Channel>(filteredUsers, channel);
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                new Action1<Pair<List<User>, Channel>>() {
                    @Override
                    public void call(Pair<List<User>, Channel> result) {
                        // Recheck here because the view may have detached while the query ran on
                        // io.
                        if (isViewAttached()) {
                            if (result.first != null) {
                                getMvpView().showUsers(result.first);
                            }
                            if (result.second != null) {
                                getMvpView().showIsChannelEncrypted(result.second.encrypted());
                            }
                        }
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Errors are only logged and the view is not told, unlike in preview.
                        Log.e(TAG, "queryMembers() failed: ", e);
                    }
                }

            );
        // The subscription is stored after subscribe so that the next call can find and cancel it.
        mSubscriptions.put(SUB_QUERY_MEMBERS, s);
    }

    /**
     * Uses the same cancel-and-replace pattern as queryMembers and forwards each hashtag list for
     * channel channelId unchanged to showHashtags.
     */
    public void queryHashtags(final int channelId) {
        if (!isViewAttached()) {
            return;
        }

        Subscription s = mSubscriptions.get(SUB_QUERY_HASHTAGS);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_QUERY_HASHTAGS);
        }

        s = Observable.defer(new Func0<Observable<List<String>>>() {
            @Override
            public Observable<List<String>> call() {
                return mAccountManager.observeDBChannelHashtags(channelId);
            }
        })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                new Action1<List<String>>() {
                    @Override
                    public void call(List<String> result) {
                        if (isViewAttached()) {
                            getMvpView().showHashtags(result);
                        }
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "queryHashtags() failed: ", e);
                    }
                }

            );
        mSubscriptions.put(SUB_QUERY_HASHTAGS, s);
    }

    /**
     * Resolves viewUri to a readable File and hands it to previewSuccess. A file: Uri with a path
     * maps straight to that File. Any other Uri is copied into a temp file named after its display
     * name. Failures go to showError as well as to the log.
     */
    public void preview(final Context appContext, final Uri viewUri) {
        if (!isViewAttached()) {
            return;
        }

        Subscription s = mSubscriptions.get(SUB_PREVIEW);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_PREVIEW);
        }

        s = Observable
            .fromCallable(
                () -> {
                    ContentResolver resolver = appContext.getContentResolver();
                    // if the uri directly points to file
                    if ("file".equals(viewUri.getScheme()) && viewUri.getPath() != null) {
                        // No copy is made on this path, so the view receives the original file
                        // rather than a temporary one.
                        return new File(viewUri.getPath());
                    }

                    // Stays empty if the cursor is null, has no row, or lacks the DISPLAY_NAME
                    // column; getColumnIndexOrThrow's IllegalArgumentException is caught below.
                    String fileName = "";
                    final String[] projection = {OpenableColumns.DISPLAY_NAME};
                    try (Cursor cursor = resolver.query(viewUri, projection, null, null, null)) {
                        if (cursor != null && cursor.moveToFirst()) {
                            fileName = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
                        }
                    } catch (IllegalArgumentException e) {
                        // The error is logged but not rethrown, so a missing name does not stop
                        // the copy.
                        LoggerUtil.e(TAG + "::preview failed", e);
                    }

                    // A null stream is turned into an IOException so that it reaches the error
                    // callback.
                    InputStream inputStream = resolver.openInputStream(viewUri);
                    if (inputStream == null) {
                        throw new IOException("Create preview file failed");
                    }
                    File tmpFile;
                    // Declared outside the try so that finally can close it even when
                    // createTempFile throws.
                    FileOutputStream fos = null;

                    try {
                        tmpFile = FileUtil.createTempFile(appContext, "preview-", fileName);
                        if (tmpFile == null) {
                            throw new IOException("FileUtil.createTempFile fail");
                        }
                        fos = new FileOutputStream(tmpFile);

                        FileUtil.doCopy(inputStream, fos);
                    } finally {
                        // Both streams are closed whether the copy succeeds or throws, including
                        // the input stream opened before the try.
                        IOUtils.closeSilently(fos);
                        IOUtils.closeSilently(inputStream);
                    }

                    // tmpFile is definitely assigned here, because every path that leaves it unset
                    // throws.
                    return tmpFile;
                }
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(file -> {
                    if (isViewAttached()) {
                        getMvpView().previewSuccess(file);
                    }
                }, e -> {
                    // Unlike the query methods, a preview failure is also shown to the view if one
                    // is still attached.
                    Log.e(TAG, "preview() failed: ", e);
                    if (isViewAttached()) {
                        getMvpView().showError(e);
                    }
                }
            );
        // The store now holds this preview request, so a newer preview call will cancel it.
        mSubscriptions.put(SUB_PREVIEW, s);
    }
}
