/*
 * Posts a vote to a channel, optionally with one attached file given as a Uri. createVote builds a
 * single chain on the io scheduler: a map step turns the Uri into a display name and a local File
 * while enforcing a size limit, a flatMap hands question, choices, options, name and file to
 * AccountManager.createVote, and the resulting Post is reported to the view on the main thread.
 * The limit comes from PreferencesHelper unless the channel is encrypted, and exceeding it ends
 * the chain with an exception that reaches showError.
 */
package com.zalvono.dschat.ui.presenter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.exception.EncryptFileLimitException;
import com.zalvono.dschat.data.exception.FileLimitException;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.VoteChoice;
import com.zalvono.dschat.data.model.VoteOptions;
import com.zalvono.dschat.ui.mvpview.CreateVoteMvpView;
import com.zalvono.dschat.util.FileUtil;
import com.zalvono.dschat.util.LoggerUtil;
import com.zalvono.dschat.util.SyRequestBody;
import com.zalvono.sylib.util.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.inject.Inject;

import lombok.SneakyThrows;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CreateVotePresenter extends BasePresenter<CreateVoteMvpView> {

    private final static String TAG = CreateVotePresenter.class.getSimpleName();

    public static final String SUB_CREATE_VOTE = "create_vote";

    private final AccountManager mAccountManager;
    /**
     * Supplies the default attachment size limit, read afresh at the start of each createVote.
     */
    private final PreferencesHelper mPreferencesHelper;

    /**
     * Package-private, so only code in the same package, such as its Dagger factory, can call this
     * constructor.
     */
    @Inject
    CreateVotePresenter(AccountManager accountManager, PreferencesHelper preferencesHelper){
        mAccountManager = accountManager;
        mPreferencesHelper = preferencesHelper;
    }

    /**
     * Needs an attached view. context supplies the ContentResolver and is passed to the temp-file
     * helper; uri may be null for a vote with no attachment.
     */
    public void createVote(final int channelId, final String question,
                           final List<VoteChoice> voteChioceList, final VoteOptions voteOptions,
                           final Context context, final Uri uri) {
        if (!isViewAttached()) {
            return;
        }

        // An earlier vote request is unsubscribed but left in the map; the put at the end
        // overwrites its entry, so only the newest request reports back.
        Subscription subscription = mSubscriptions.get(SUB_CREATE_VOTE);
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // The Uri is the chain's source so that file reading and the channel lookup below also run
        // on the io scheduler chosen by subscribeOn.
        subscription = Observable
                .just(uri)
                .map(new Func1<Uri, Pair<String, File>>() {
                    // SneakyThrows lets the IOException rethrown below leave call(), which cannot
                    // declare it; map catches it and sends it to the error callback.
                    @SneakyThrows
                    @Override
                    public Pair<String, File> call(Uri uri) {
                        Pair<String, File> filePair = null;
                        // A null Uri yields a null pair, which flatMap turns into a vote with no
                        // name and no file.
                        if (uri == null) {
                            return null;
                        }
                        ContentResolver contentResolver = context.getContentResolver();
                        String scheme = uri.getScheme();
                        long sizeLimitTmp = mPreferencesHelper.getFileSizeLimit();
                        // Blocks this io thread for the channel's first emission, defaulting to
                        // null when it completes empty; a null channel keeps the preference limit
                        // and the generic exception.
                        Channel channel = mAccountManager.queryChannel(channelId).toBlocking().firstOrDefault(null);
                        if (channel != null && channel.encrypted()) {
                            // 32 MiB limit for encrypted channels
                            sizeLimitTmp = 33554432L;
                        }
                        // Example: in an encrypted channel a 40,000,000-byte file exceeds
                        // 33,554,432 and throws EncryptFileLimitException even when the preference
                        // is 0; the same file in a plain channel with a preference of 0 passes.
                        final long sizeLimit = sizeLimitTmp;
                        // a limit of 0 means no limit
                        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                            // A file Uri is used in place, without copying; File.length() returns
                            // 0 for a missing path, so such a path passes the size check.
                            File file = new File(uri.getPath());
                            if (sizeLimit != 0L && file.length() > sizeLimit) {
                                if (channel != null && channel.encrypted()) {
                                    throw new EncryptFileLimitException(file.length(), sizeLimit);
                                }
                                throw new FileLimitException(file.length(), sizeLimit);
                            }
                            filePair = new Pair<>(file.getName(), file);
                        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                            // getFileNameAndSize
                            final String displayName = "_display_name";
                            final String size = "_size";
                            // These are the OpenableColumns display-name and size columns that a
                            // content provider reports.
                            String[] projection = new String[]{displayName, size};
                            String name = "";
                            // Defaults stand when the cursor is null, empty or lacks a column: an
                            // empty name and a size of 0, which passes the limit check.
                            long fileSize = 0;
                            Cursor cursor = null;
                            try {
                                cursor = contentResolver.query(uri, projection, null, null, null);
                                if (cursor != null && cursor.moveToFirst()) {
                                    int nameIndex = cursor.getColumnIndexOrThrow(displayName);
                                    name = cursor.getString(nameIndex);
                                    int sizeIndex = cursor.getColumnIndexOrThrow(size);
                                    fileSize = cursor.getLong(sizeIndex);
                                 }
                            } catch (IllegalArgumentException e) {
                                LoggerUtil.e(TAG + "::create_vote failed", e);
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                            // The check trusts the provider's reported size, not the number of
                            // bytes copied below.
                            if (sizeLimit != 0L && fileSize > sizeLimit) {
                                if (channel != null && channel.encrypted()) {
                                    throw new EncryptFileLimitException(fileSize, sizeLimit);
                                }
                                throw new FileLimitException(fileSize, sizeLimit);
                            }
                            // end getFileNameAndSize

                            InputStream inputStream = null;
                            FileOutputStream fileOutputStream = null;
                            try {
                                // Copies the content into a temp file named from the display name
                                // plus "_origin", so the upload reads a local File.
                                inputStream = contentResolver.openInputStream(uri);
                                // A null stream leaves filePair null, and the vote is then created
                                // without an attachment.
                                if (inputStream != null) {
                                    String suffix = "_origin";
                                    File file = FileUtil.createTempFile(context, name + suffix, ".tmp");
                                    if (file == null) {
                                        throw new IOException("FileUtil.createTempFile fail");
                                    }
                                    fileOutputStream = new FileOutputStream(file);
                                    FileUtil.doCopy(inputStream, fileOutputStream);
                                    // With no display name, the temp file's own name is sent
                                    // instead.
                                    String filename = TextUtils.isEmpty(name) ? file.getName() : name;
                                    filePair = new Pair<>(filename, file);
                                }
                            } catch (IOException e) {
                                Log.e(TAG, "create temp file fail: ", e);
                                throw e;
                            } finally {
                                // Both streams are closed whether or not the copy succeeded, the
                                // output before the input.
                                IOUtils.closeSilently(fileOutputStream);
                                IOUtils.closeSilently(inputStream);
                            }
                        }
                        // Any scheme other than file or content also arrives here with filePair
                        // still null.
                        return filePair;
                    }
                })
                .flatMap(new Func1<Pair<String, File>, Observable<Post>>() {
                    @Override
                    public Observable<Post> call(Pair<String, File> filePair) {
                        String name = null;
                        File file = null;
                        if (filePair != null) {
                            name = filePair.first;
                            file = filePair.second;
                        }
                        return mAccountManager.createVote(
                                channelId, question, voteChioceList, voteOptions,
                                name, file,
                                new SyRequestBody.ProgressListener() {
                                    @Override
                                    public void update(long bytesRead, long contentLength, boolean done) {
                                    }
                                }
                        );
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Post>() {
                    @Override
                    public void call(Post post) {
                        if (isViewAttached()) {
                            getMvpView().createVoteSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.e(TAG, "createVote() failed: ", e);
                        if (isViewAttached()) {
                            getMvpView().showError(e);
                        }
                    }
                });
        mSubscriptions.put(SUB_CREATE_VOTE, subscription);
    }

}
