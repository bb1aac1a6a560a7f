/*
 * Downloads a post's file, from the local cache when one is present or from the server otherwise,
 * copies it into a temp file, stores it in the cache and, for encrypted channels, decrypts it into
 * a second temp file. download runs this pipeline on the io scheduler and reports the file or the
 * error to the attached view on the main thread. Progress travels separately: the copy loop posts
 * ProgressEvents on the global EventBus, and onProgressEvent forwards them to the view.
 * downloadAudioMessage reuses the same pipeline without progress events and leaves subscribing to
 * the caller.
 */
package com.zalvono.dschat.ui.presenter;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.event.ProgressEvent;
import com.zalvono.dschat.data.exception.NoKeyPairException;
import com.zalvono.dschat.data.key.Base64ChatKeyPair;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.ui.mvpview.DownloadMvpView;
import com.zalvono.dschat.util.FileUtil;
import com.zalvono.dschat.util.encrypt.ChatSodiumUtil;
import com.zalvono.sylib.util.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.schedulers.Schedulers;

public class DownloadPresenter extends BasePresenter<DownloadMvpView> {

    private final static String TAG = DownloadPresenter.class.getSimpleName();
    /**
     * Minimum gap between two progress posts in the copy loop; a post happens only when strictly
     * more than this many milliseconds have passed since the last one.
     */
    private final static int UPDATE_INTERVAL_MILLISECS = 200;

    /**
     * Key in mSubscriptions for the running download. There is a single slot, so starting a new
     * download cancels the previous one.
     */
    public static final String SUB_DOWNLOAD = "download";

    private final Context mContext;
    private final AccountManager mAccountManager;
    private final PreferencesHelper mPreferencesHelper;

    @Inject
    DownloadPresenter(Context context, AccountManager accountManager, PreferencesHelper prefsHelper) {
        mContext = context;
        mAccountManager = accountManager;
        mPreferencesHelper = prefsHelper;
    }

    @Override
    public void attachView(DownloadMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * Cancels any earlier download still running under SUB_DOWNLOAD before starting, so only the
     * latest request reports to the view. Does nothing if no view is attached. type is passed
     * through to the cache and fetch calls.
     */
    public void download(int channelId, long postId, String filename, String type) {
        if (!isViewAttached()) return;

        Subscription s = mSubscriptions.get(SUB_DOWNLOAD);
        if (s != null) {
            s.unsubscribe();
            mSubscriptions.remove(SUB_DOWNLOAD);
        }

        // Work runs on the io scheduler and callbacks run on the main thread. Each callback checks
        // the view again because the view may detach while the download is in flight.
        s = downloadInternal(channelId, postId, filename, type, true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(file -> {
                    if (isViewAttached()) getMvpView().downloadCompleted(file);
                }, e -> {
                    Log.e(TAG, "download() failed: ", e);
                    if (isViewAttached()) getMvpView().showError(e);
                });

        mSubscriptions.put(SUB_DOWNLOAD, s);
    }

    /**
     * Returns a cold Observable with no schedulers and no progress events. Nothing is fetched
     * until the caller subscribes, and the caller chooses the threads. type is null on this path.
     */
    public Observable<File> downloadAudioMessage(int channelId, long postId, String filename) {
        return downloadInternal(channelId, postId, filename, null, false);
    }

    /**
     * The chain is a cache lookup or fetch, then a copy to a temp file and a cache store, then
     * optional decryption. isAcceptProgressEvent controls only whether ProgressEvents are posted.
     */
    private Observable<File> downloadInternal(int channelId, long postId, String filename, String type, boolean isAcceptProgressEvent) {
        // defer delays the cache query until subscription, so each subscriber queries the cache
        // afresh. A null stream means a cache miss and triggers fetchFile, whose pair carries the
        // stream and its total size.
        return Observable.defer(() -> mAccountManager.queryFileFromCache(postId, channelId, type))
                // a cached stream has no known total size
                .flatMap(stream -> stream == null ? mAccountManager.fetchFile(postId, type) : Observable.just(new Pair<InputStream, Long>(stream, 0L)))
                .flatMap(pair -> {
                    InputStream inputStream = pair.first;
                    long total = pair.second;
                    if (inputStream == null) throw Exceptions.propagate(new IOException("Create temp file failed"));

                    byte[] buffer;
                    int read;
                    long downloaded = 0;
                    // timestamp starts at 0, so the first chunk that is read always passes the
                    // interval check and posts progress.
                    long timestamp = 0;

                    // With a total of 0 (a cached stream or an unknown size) the loop never posts,
                    // so a single event reporting 0 of 0 is sent up front instead.
                    if (total == 0 && isAcceptProgressEvent)
                        EventBus.getDefault().post(ProgressEvent.download(filename, 0, total));

                    OutputStream outputStream = null;
                    try {
                        // The stream is copied into this file. A null return aborts the download
                        // with an IOException.
                        File tempFolder = FileUtil.createTempFileForDownload(mContext, filename);
                        if (tempFolder == null) {
                            throw Exceptions.propagate(new IOException("Create createTempFolder failed"));
                        }
                        outputStream = new FileOutputStream(tempFolder);
                        buffer = new byte[4096];
                        while ((read = inputStream.read(buffer)) >= 0) {
                            outputStream.write(buffer, 0, read);

                            downloaded += read;
                            // Progress is throttled. If chunks are read at 1000, 1100 and 1250 ms,
                            // posts go out at 1000 and 1250, and the 1100 chunk is skipped because
                            // only 100 ms had passed. The last chunk is posted only if the gap
                            // allows it.
                            if (total != 0) {
                                long nowTimestamp = System.currentTimeMillis();
                                if (isAcceptProgressEvent && UPDATE_INTERVAL_MILLISECS < (nowTimestamp - timestamp)) {
                                    EventBus.getDefault().post(ProgressEvent.download(filename, downloaded, total));
                                    timestamp = nowTimestamp;
                                }
                            }
                        }

                        // The copied file goes to the cache store, and the File that the store
                        // emits continues to the decryption step. Both streams are closed in
                        // finally once this call returns or fails.
                        return mAccountManager.storeFileToCache(channelId, postId, type, tempFolder);

                    } catch (IOException e) {
                        Log.e(TAG, "download() failed: ", e);
                        throw Exceptions.propagate(e);
                    } finally {
                        IOUtils.closeSilently(outputStream);
                        IOUtils.closeSilently(inputStream);
                    }
                }).map(file -> {
                    // Blocks on the channel lookup on whatever thread the pipeline runs on, which
                    // is the io scheduler for download. A missing channel is treated as
                    // unencrypted, and the stored file is returned unchanged.
                    Channel channel = mAccountManager.queryChannel(channelId)
                            .toBlocking()
                            .firstOrDefault(null);
                    if (channel == null || !channel.encrypted()) return file;

                    Base64ChatKeyPair base64ChatKeyPair = mPreferencesHelper.getBase64KeyPair();
                    if (base64ChatKeyPair == null) {
                        // Encrypted content cannot be read without the user's key pair, so the
                        // pipeline fails with NoKeyPairException.
                        throw new NoKeyPairException(null);
                    }

                    // The channel key is stored encrypted. It is first opened with the user's key
                    // pair and then used to decrypt the file.
                    byte[] decryptedKey = ChatSodiumUtil.decryptBase64ChannelKey(channel.channelKeyEnc(),
                            base64ChatKeyPair.getPublicKey(), base64ChatKeyPair.getPrivateKey());
                    try {
                        // The whole decrypted content is held in memory and written to a new temp
                        // file, so the cached file keeps its encrypted form.
                        byte[] decryptedContent = ChatSodiumUtil.decryptFile(file, decryptedKey);
                        File tempFile = FileUtil.createTempFileForDownload(mContext, filename);
                        if(tempFile == null)
                            throw new IOException("FileUtil createTempFile fail");
                        FileOutputStream outputStream = new FileOutputStream(tempFile);
                        outputStream.write(decryptedContent);
                        outputStream.close();
                        return tempFile;
                    } catch (IOException e) {
                        Log.e(TAG, "download() failed: ", e);
                        throw Exceptions.propagate(e);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressEvent(ProgressEvent event) {
        // Events from every download reach the view, whatever their filename, and other actions
        // are ignored. Nothing arrives unless this presenter is registered with the EventBus.
        switch (event.action()) {
            case "download":
                if (!isViewAttached()) return;
                String filename = event.filename();
                long downloaded = event.read();
                long total = event.total();
                getMvpView().showProgress(downloaded, total);
                break;
        }
    }
}
