/*
 * Uploads a batch of picked files as file posts to one chat channel and reports progress to an
 * UploadProgressFragment. init checks off the main thread that the channel exists. upload then
 * orders the URIs by capture or modification time and turns each into a local file. It enforces
 * the size limit, recompresses images to JPEG when asked, encrypts for encrypted channels and
 * posts the files one at a time. Progress and per-file success travel as EventBus events, which
 * the @Subscribe handlers receive on the main thread and forward to the view. The running upload
 * is held under SUB_UPLOAD, so a new call cancels it.
 */
package com.zalvono.dschat.ui.presenter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.exifinterface.media.ExifInterface;

import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.event.CommentEvent;
import com.zalvono.dschat.data.event.PostEvent;
import com.zalvono.dschat.data.event.ProgressEvent;
import com.zalvono.dschat.data.event.UploadEvent;
import com.zalvono.dschat.data.exception.ApiException;
import com.zalvono.dschat.data.exception.EncryptFileLimitException;
import com.zalvono.dschat.data.exception.FileLimitException;
import com.zalvono.dschat.data.exception.NoKeyPairException;
import com.zalvono.dschat.data.key.Base64ChatKeyPair;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.injection.qualifier.ApplicationContext;
import com.zalvono.dschat.ui.fragment.UploadProgressFragment;
import com.zalvono.dschat.util.BitmapUtil;
import com.zalvono.dschat.util.ExifHelper;
import com.zalvono.dschat.util.FileUtil;
import com.zalvono.dschat.util.LoggerUtil;
import com.zalvono.dschat.util.SortUtil;
import com.zalvono.dschat.util.encrypt.ChatSodiumUtil;
import com.zalvono.sylib.util.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UploadProgressPresenter extends BasePresenter<UploadProgressFragment> {
    /**
     * Key for the running upload in mSubscriptions; upload unsubscribes whatever is stored under
     * it before starting, so a second call replaces the first batch rather than running alongside
     * it.
     */
    public static final String SUB_UPLOAD = "upload";
    private static final String TAG = UploadProgressPresenter.class.getSimpleName();

    private final AccountManager mAccountManager;
    private final PreferencesHelper mPreferencesHelper;
    /**
     * Application context, used only for the DocumentsContract and MediaStore lookups in
     * transformDocumentUriToMediaUri; copying and temp files use the context passed to init.
     */
    private final Context mAppContext;

    @Inject
    UploadProgressPresenter(
            AccountManager accountManager,
            PreferencesHelper preferencesHelper,
            @ApplicationContext Context appContext) {

        mAccountManager = accountManager;
        mPreferencesHelper = preferencesHelper;
        mAppContext = appContext;
    }

    /**
     * Entry point from the view. Runs the channel lookup on the io scheduler, then back on the
     * main thread either tells the view the channel is gone or starts upload with the same
     * arguments; if the view has detached meanwhile nothing happens.
     */
    public void init(
            final int channelId,
            final String connId,
            final long threadId,
            final String message,
            final Context context,
            final List<Uri> uriList,
            final boolean isThread,
            final boolean storeToCache) {
        // defer delays the query until subscription so it runs on the io thread, and
        // firstOrDefault(null) turns an empty result into the null checked below.
        Observable.defer(() -> mAccountManager.queryChannel(channelId).firstOrDefault(null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(channel -> {
                    if (!isViewAttached()) return;
                    if (channel == null) {
                        getMvpView().showChannelNotExist();
                    } else {
                        upload(channelId, connId, threadId, message, context, uriList, isThread, storeToCache);
                    }
                });
    }

    private void upload(
            final int channelId,
            final String connId,
            final long threadId,
            final String message,
            final Context context,
            final List<Uri> uriList,
            final boolean isThread,
            final boolean storeToCache) {

        if (!isViewAttached()) return;
        // Compression applies only when the image quality preference is "standard"; the same flag
        // decides below whether an image is exempt from the size limit.
        final boolean doCompress = "standard".equals(mPreferencesHelper.imageUploadQuality());

        Subscription subscription = mSubscriptions.get(SUB_UPLOAD);
        if (subscription != null) {
            subscription.unsubscribe();
            mSubscriptions.remove(SUB_UPLOAD);
        }
        // Reads the channel again, blocking, because its encrypted flag and channel key are needed
        // inside the pipeline; if it has vanished since init the view gets an ApiException with
        // status 403.
        Channel channel = mAccountManager.queryChannel(channelId)
                .toBlocking().firstOrDefault(null);
        if (channel == null) {
            if (isViewAttached()) {
                getMvpView().showError(new ApiException("SYNO.Chat.Channel", 403, ""));
            }
            return;
        }

        // Pipeline: sort, map document URIs to media URIs, copy each into a File with its display
        // name, then resize, encrypt and post each file in order. The sort runs eagerly here on
        // the calling thread, because it is an argument to just, before subscribeOn moves the rest
        // to io.
        subscription = Observable.just(sortUrisByTakenOrModifyTime(uriList, context))
                .map(uris -> {
                    List<Uri> list = new ArrayList<>();
                    for (Uri uri : uris) {
                        list.add(transformDocumentUriToMediaUri(uri));
                    }
                    return list;
                })
                .flatMap(uris -> {
                    ContentResolver cr = context.getContentResolver();
                    List<Pair<String, File>> files = new ArrayList<>();
                    for (Uri uri : uris) {
                        File compressedFile;
                        String fileName;

                        String inputScheme = uri.getScheme();
                        // Read per URI; for an unencrypted channel a limit of 0 means no limit,
                        // since every check below is skipped when it is 0.
                        long fileSizeLimitInByte = mPreferencesHelper.getFileSizeLimit();
                        // Encrypted channels are capped at 32 MiB
                        if (channel.encrypted() && (fileSizeLimitInByte == 0 || fileSizeLimitInByte > 33554432L)) {
                            // For example, a limit of 0 or of 50,000,000 becomes 33554432 bytes
                            // here, while 10,000,000 is kept because it is already below the cap.
                            fileSizeLimitInByte = 33554432L;
                        }

                        // file URIs are read in place: name and size come straight from the File
                        // and no copy is made.
                        if (ContentResolver.SCHEME_FILE.equals(inputScheme)) {
                            File tmpFile = new File(uri.getPath());
                            fileName = tmpFile.getName();

                            String fileExtension = FileUtil.getFileExtension(fileName);
                            String mimeType = FileUtil.getMimeType(fileExtension);
                            // Images that will be recompressed are exempt from the limit; with a
                            // 10,000,000 byte limit a 15,000,000 byte JPEG passes under standard
                            // quality but throws FileLimitException otherwise. GIFs are never
                            // exempt.
                            boolean isImage = doCompress && mimeType != null && mimeType.startsWith("image") && !mimeType.endsWith("gif");
                            // Throwing inside flatMap ends the stream; RxJava routes the exception
                            // to the error handler below, which shows it in the view.
                            if (fileSizeLimitInByte != 0 && tmpFile.length() > fileSizeLimitInByte && !isImage) {
                                if (channel.encrypted()) {
                                    throw new EncryptFileLimitException(tmpFile.length(), fileSizeLimitInByte);
                                } else {
                                    throw new FileLimitException(tmpFile.length(), fileSizeLimitInByte);
                                }
                            }
                            compressedFile = tmpFile;
                            files.add(new Pair<>(fileName, compressedFile));
                        } else { // downloaded file is not on disk
                            // Every other scheme is copied into a temp file. Name and size come
                            // from OpenableColumns; if the query yields no row the name stays
                            // empty and the size stays 0, which lets the file through the size
                            // check.
                            String[] projection = {
                                    OpenableColumns.DISPLAY_NAME,
                                    OpenableColumns.SIZE};
                            String displayName = "";
                            long fileSize = 0;
                            try (Cursor cursor = cr.query(uri, projection, null, null, null)) {
                                if (cursor != null && cursor.moveToFirst()) {
                                    int nameIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
                                    displayName = cursor.getString(nameIndex);

                                    int sizeIndex = cursor.getColumnIndexOrThrow(OpenableColumns.SIZE);
                                    fileSize = cursor.getLong(sizeIndex);
                                }
                            } catch (IllegalArgumentException exception) {
                                LoggerUtil.e(TAG + "::upload failed", exception);
                            }
                            // The provider's MIME type is passed with the display name to
                            // FileUtil.appendExtToFilenameIfNecessary; the next stage derives the
                            // type only from that name's extension.
                            String mimeType = cr.getType(uri);
                            displayName = FileUtil.appendExtToFilenameIfNecessary(displayName, mimeType);
                            boolean isImage = doCompress && mimeType != null && mimeType.startsWith("image") && !mimeType.endsWith("gif");
                            if (fileSizeLimitInByte != 0 && fileSize > fileSizeLimitInByte && !isImage) {
                                if (channel.encrypted()) {
                                    throw new EncryptFileLimitException(fileSize, fileSizeLimitInByte);
                                } else {
                                    throw new FileLimitException(fileSize, fileSizeLimitInByte);
                                }
                            }

                            try {
                                InputStream inputStream = cr.openInputStream(uri);
                                // A null stream from openInputStream leaves this URI out of the
                                // batch without any error.
                                if (inputStream != null) {
                                    compressedFile = FileUtil.createTempFile(context, displayName + "_origin", ".tmp");
                                    FileOutputStream fos = new FileOutputStream(compressedFile);
                                    FileUtil.doCopy(inputStream, fos);
                                    // An empty display name falls back to the temp file's own
                                    // name.
                                    if (TextUtils.isEmpty(displayName)) {
                                        displayName = compressedFile.getName();
                                    }
                                    files.add(new Pair<>(displayName, compressedFile));
                                }
                            } catch (IOException e) {
                                Log.e(TAG, "create temp file fail: ", e);
                                // A copy failure ends the whole stream with this error instead of
                                // skipping the file.
                                return Observable.error(e);
                            }
                        }
                    }
                    return Observable.just(files);
                })
                .flatMap(files -> {
                    /* upload */
                    int listLength = files.size();
                    // Files are handled strictly in order, each waiting for its post through
                    // toBlocking, so progress arrives one file at a time and i is the file's
                    // position in the sorted batch.
                    for (int i = 0; i < listLength; i++) {
                        final File compressedFile;
                        String displayName;

                        Pair<String, File> pair = files.get(i);
                        displayName = pair.first;
                        File tmpFile = pair.second;

                        String fileExtension = FileUtil.getFileExtension(displayName);
                        // The type comes from the name's extension, not from the provider, so the
                        // resize decision follows the display name settled in the previous stage.
                        String mimeType = FileUtil.getMimeType(fileExtension);

                        if (doCompress && mimeType != null && mimeType.startsWith("image") && !mimeType.endsWith("gif")) {
                            try {
                                // Resizing yields a new JPEG temp file and a renamed display name;
                                // the original tmpFile is left as is and is still passed to
                                // createFilePost.
                                Pair<String, File> resizedPair = resizeImageFiles(context, tmpFile, displayName);
                                displayName = resizedPair.first;
                                compressedFile = resizedPair.second;
                            } catch (IOException e) {
                                e.printStackTrace();
                                return Observable.error(e);
                            }
                        } else {
                            compressedFile = tmpFile;
                        }

                        // Without encryption the compressed or original file is sent as is.
                        File encryptedFile = compressedFile;
                        if (channel.encrypted()) {
                            try {
                                Base64ChatKeyPair keyPair = mPreferencesHelper.getBase64KeyPair();
                                // A missing key pair ends the upload with NoKeyPairException,
                                // which reaches the subscriber's error handler.
                                if (keyPair == null) throw new NoKeyPairException(null);
                                String encryptedChannelKey = channel.channelKeyEnc();
                                // The channel key is stored encrypted for this user's key pair. It
                                // is decrypted with both keys, then used to encrypt the whole file
                                // into a byte array that is written to another temp file.
                                byte[] decryptedChannelKey = ChatSodiumUtil.decryptBase64ChannelKey(
                                        encryptedChannelKey, keyPair.getPublicKey(), keyPair.getPrivateKey());
                                byte[] encryptedFileByte = ChatSodiumUtil.encryptFile(
                                        compressedFile, decryptedChannelKey);
                                encryptedFile = FileUtil.createTempFile(context, displayName + "_encrypted", ".tmp");
                                FileOutputStream fos = new FileOutputStream(encryptedFile);
                                fos.write(encryptedFileByte);
                                fos.close();
                            } catch (IOException e) {
                                Log.e(TAG, "createPost() failed: ", e);
                                return Observable.error(e);
                            }
                        }
                        // displayName is reassigned above, so effectively final copies are needed
                        // for capture by the progress lambda.
                        final String smallDisplayName = displayName;
                        final int currentFileIndex = i;
                        // The total number of files in the batch, not the number remaining.
                        final int numOfFiles = listLength;
                        // createFilePost gets both the pre-resize file and the file to send. Its
                        // callback reports bytes saved of total for this file, which is
                        // rebroadcast as an upload_multi ProgressEvent that onProgressEvent
                        // forwards to the view.
                        Post post = mAccountManager.createFilePost(
                                channelId, connId, threadId, message, displayName, tmpFile, encryptedFile, isThread,
                                (saved, total, done) -> {
                                    EventBus.getDefault().post(ProgressEvent.uploadMulti(
                                            smallDisplayName, currentFileIndex, numOfFiles, saved, total));
                                })
                                .toBlocking().firstOrDefault(null);
                        // A null post skips pinning and caching but is still counted as a success
                        // below.
                        if (post != null) {
                            // For thread uploads a PostEvent.pin carrying the created post is
                            // broadcast.
                            if (isThread) EventBus.getDefault().post(PostEvent.pin(post));
                            if (storeToCache) {
                                // The cached file is the one that was sent, which is the encrypted
                                // temp file for an encrypted channel.
                                mAccountManager.storeFileToCache(channelId, post.postId(), null, encryptedFile);
                            }
                        }
                        // Posted once per file, so for an N-file batch the view's uploadSuccess
                        // runs N times while uploadFinish runs once at the end.
                        EventBus.getDefault().post(UploadEvent.uploadSuccess());
                        // For a comment, when the subscribe API is supported, listeners get the
                        // new comment and then the parent post with its raised comment count; the
                        // count update blocks just as the post does.
                        if (post != null && mAccountManager.isSupportSubscribeApi() && post.isComment()) {
                            EventBus.getDefault().post(CommentEvent.create(post));
                            Post updatedPost = mAccountManager.increaseCommentCount(post.threadId()).toBlocking().firstOrDefault(null);
                            if (updatedPost != null) {
                                EventBus.getDefault().post(PostEvent.update(updatedPost));
                            }
                        }
                    }
                    // Emits a single true only after every file has been posted; an error on any
                    // file stops the ones after it.
                    return Observable.just(true);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(success -> {
                    if (isViewAttached()) getMvpView().uploadFinish();

                }, throwable -> {
                    Log.e(TAG, "upload() failed: ", throwable);
                    if (isViewAttached()) getMvpView().showError(throwable);

                });
        mSubscriptions.put(SUB_UPLOAD, subscription);
    }

    /**
     * Swaps a DocumentsContract URI for its MediaStore counterpart when one is found. Any
     * Throwable, including a missing method on platforms without MediaStore.getMediaUri, and any
     * null result fall back to the original URI.
     */
    private Uri transformDocumentUriToMediaUri(Uri uri) {
        Uri mediaUri = null;
        try {
            if (DocumentsContract.isDocumentUri(mAppContext, uri)) {
                mediaUri = MediaStore.getMediaUri(mAppContext, uri);
            }
        } catch (Throwable ignored) { /* ignore */ }
        return mediaUri != null ? mediaUri : uri;
    }

    /**
     * Captures the source EXIF, gets a bitmap from BitmapUtil.resizeBitmapIfNecessary, writes it
     * as JPEG at quality 90 to a new temp file and passes the name through
     * FileUtil.replaceFileExtension with jpg. Both EXIF interfaces then go to ExifHelper.copyExif.
     * A null temp file raises IOException, which upload turns into a stream error.
     */
    private Pair<String, File> resizeImageFiles(
            Context context,
            File file,
            String displayName) throws IOException {

        // The source EXIF is read before re-encoding so it can be handed to copyExif together with
        // the new file's EXIF.
        ExifInterface inExif = ExifHelper.getImageExifInterface(context, file);

        Bitmap bitmap = BitmapUtil.resizeBitmapIfNecessary(context, file);

        File tmpFile = FileUtil.createTempFile(
                context, displayName + "_compressed", ".tmp");
        if (tmpFile == null) {
            throw new IOException("createTempFile fail");
        }
        FileOutputStream fos = new FileOutputStream(tmpFile);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        displayName = FileUtil.replaceFileExtension(displayName, "jpg");
        ExifInterface outExif = ExifHelper.getImageExifInterface(context, tmpFile);
        ExifHelper.copyExif(inExif, outExif);

        IOUtils.closeSilently(fos);
        return new Pair<>(displayName, tmpFile);
    }

    /**
     * Builds one key per URI, in list order: capture or modification time, or Long.MAX_VALUE when
     * it cannot be read. Keys and URIs go together to SortUtil.concurrentSort, and the returned
     * list is the same object that was passed in.
     */
    private List<Uri> sortUrisByTakenOrModifyTime(List<Uri> uris, Context context) {
        List<Long> keys = new ArrayList<>();
        for (Uri uri : uris) {
            String scheme = uri.getScheme();
            long modifyTime = Long.MAX_VALUE;
            try {
                if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                    File file = new File(uri.getPath());
                    // File.lastModified returns 0 for a missing or unreadable file, which gives
                    // that URI a key of 0 rather than Long.MAX_VALUE.
                    modifyTime = file.lastModified();
                } else {
                    modifyTime = getModifyTimeFromContentUri(uri, context);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            } finally {
                // Adding in finally keeps keys index-aligned with uris even when the lookup
                // throws.
                keys.add(modifyTime);
            }
        }
        SortUtil.concurrentSort(keys, uris);
        return uris;
    }

    /**
     * Prefers DATE_TAKEN and falls back to DATE_MODIFIED; a missing column or a stored 0 counts as
     * unknown. For example, DATE_TAKEN 0 with DATE_MODIFIED 500 yields 500, and no row or no
     * usable value yields Long.MAX_VALUE.
     */
    private long getModifyTimeFromContentUri(Uri uri, Context context) {
        String[] projection = {
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATE_MODIFIED
        };
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            long modifyTime = Long.MAX_VALUE;
            // Get the column indexes of the data in the Cursor.
            int dateTakenIndex = cursor.getColumnIndex
                    (MediaStore.Images.ImageColumns.DATE_TAKEN);
            int dataModifiedIndex = cursor.getColumnIndex
                    (MediaStore.Images.ImageColumns.DATE_MODIFIED);
            if (dateTakenIndex != -1 && cursor.getLong(dateTakenIndex) != 0) {
                modifyTime = cursor.getLong(dateTakenIndex);
            } else if (dataModifiedIndex != -1 && cursor.getLong(dataModifiedIndex) != 0) {
                modifyTime = cursor.getLong(dataModifiedIndex);
            }
            cursor.close();
            return modifyTime;
        }
        return Long.MAX_VALUE;
    }


    /**
     * Delivered on the main thread by EventBus; forwards upload_multi progress to the view (file
     * name, index in the batch, batch size, and bytes saved and total for that file), and ignores
     * any other action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressEvent(ProgressEvent event) {
        switch (event.action()) {
            case "upload_multi": {
                if (!isViewAttached()) return;
                String filename = event.filename();
                long saved = event.currentRead();
                long total = event.currentTotal();
                int currentFileIndex = event.currentFile();
                int numOfFiles = event.numOfFiles();
                getMvpView().updateProgress(filename, currentFileIndex, numOfFiles, saved, total);
            }
            break;
        }
    }

    /**
     * Forwards each upload_success event, one per finished file, to the view's uploadSuccess.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadEvent(UploadEvent event) {
        switch (event.action()) {
            case "upload_success": {
                if (!isViewAttached()) return;
                getMvpView().uploadSuccess();
            }
            break;
        }
    }
}
