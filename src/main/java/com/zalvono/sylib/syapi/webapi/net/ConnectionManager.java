/*
 * Sends web API requests over a lazily built OkHttp-based client and turns the replies into typed
 * response objects. It picks normal, debug, download, upload or dummy handling from the request
 * call's type. Every real request goes through sendRequest, which resolves the API path from the
 * work environment's ApiManager, builds a POST body through an ApiRequestInterpreter and runs the
 * call synchronously on the shared client. Connect data supplies the base URL; when it lists
 * several candidates, makeSureURL probes them in parallel, prefers ports 80 and 443, and keeps the
 * first suitable answer. The cookie store given to the constructor backs the client's cookie
 * handler and is read again for the session id and cookie strings, while the login exception and
 * the list of running works are shared state that callers observe or cancel.
 */
package com.zalvono.sylib.syapi.webapi.net;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.MalformedJsonException;
import com.zalvono.sylib.syapi.net.ProgressObserver;
import com.zalvono.sylib.syapi.webapi.data.ConnectData;
import com.zalvono.sylib.syapi.webapi.data.EncryptionCipherData;
import com.zalvono.sylib.syapi.webapi.net.exceptions.NoApiException;
import com.zalvono.sylib.syapi.webapi.net.exceptions.NotLoginException;
import com.zalvono.sylib.syapi.webapi.request.ApiInfo;
import com.zalvono.sylib.syapi.webapi.request.ApiRequest;
import com.zalvono.sylib.syapi.webapi.request.ApiRequestInterpreter;
import com.zalvono.sylib.syapi.webapi.vos.DownloadVo;
import com.zalvono.sylib.syapi.webapi.vos.response.ApiResponseVo;
import com.zalvono.sylib.syapi.webapi.vos.response.BasicResponseVo;
import com.zalvono.sylib.syapi.webapi.vos.response.DownloadResponseVo;
import com.zalvono.sylib.syapi.webapi.work.AbstractApiRequestWork;
import com.zalvono.sylib.syapi.webapi.work.environment.WorkEnvironment;
import com.zalvono.sylib.util.IOUtils;
import com.zalvono.sylib.sycertificatemanager.interceptor.SynoCertificateInterceptor;
import com.zalvono.sylibx.syhttp3.SyHttpClient;
import com.zalvono.sylibx.syhttp3.relay.RelayException;
import com.zalvono.sylibx.syhttp3.relay.utils.RelayUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

/**
 * Holds per-connection state: the login exception, the connect data, the cookie store and one
 * cached HTTP client. The client keeps the connect data it saw when it was built until
 * resetHttpClient is called.
 */
public class ConnectionManager {
    private final static String LOG_TAG = ConnectionManager.class.getSimpleName();

    /**
     * Both timeouts apply to the shared client and to each temporary probing client, so one slow
     * host can hold a request or a probe for up to 120 seconds.
     */
    public static final int READ_TIMEOUT = 120000; // milliseconds
    public static final int CONN_TIMEOUT = 120000; // milliseconds
    /**
     * doDownloadRequest puts this header on a recoverable download, and copy checks for the key to
     * decide whether to append at the end of the existing file.
     */
    public static final String HEADER_RANGE = "RANGE";
    private static final int BUFFER_SIZE = 4096;

    private final static String CHARSET_UTF_8 = "UTF-8";
    /**
     * Path segment placed between the server URL and the API path, so a server URL U and API path
     * P give U/webapi/P.
     */
    private final static String BASE_URL = "webapi"; // URL = URL / BASE / PATH
    /**
     * JSON bodies parsed into the caller's return type when no real reply is used. The failure
     * form marks a request with no usable result; the success form is used for dummy calls and
     * finished downloads.
     */
    private final static String fakeFailureDownloadResponse = "{\"success\":false}";
    private final static String fakeSuccessDownloadResponse = "{\"success\":true}";

    /**
     * A non-null value means a login failure is recorded; every set or clear emits on the login
     * status subject.
     */
    private NotLoginException mNotLoginException;
    private ConnectData mConnectData;
    /**
     * Guards the double-checked creation of mHttpClient. The field is volatile, so a thread that
     * skips the lock still sees a fully built client.
     */
    private final Object mHttpClientLock = new Object();
    private CookieStore mCookieStore;
    private volatile SyHttpClient mHttpClient;
    private Context mContext;

    /**
     * Emits true on every change, whether the exception was set or cleared, so subscribers must
     * read getLoginException to learn the new state. As a PublishSubject it replays nothing to
     * late subscribers.
     */
    private Subject<Boolean> mSubjectLoginStatusChanged = PublishSubject.create();

    protected final Context getContext() {
        return mContext;
    }

    private CookieStore getCookieStore() {
        return mCookieStore;
    }

    public Observable<Boolean> getObservableLoginStatusChanged() {
        return mSubjectLoginStatusChanged;
    }

    private void notifyLoginStatusChanged() {
        mSubjectLoginStatusChanged.onNext(true);
    }

    /**
     * Passing null leaves the same state as clearLoginException, and a notification is still sent.
     */
    public void setLoginException(NotLoginException e) {
        mNotLoginException = e;
        notifyLoginStatusChanged();
    }

    public boolean isWithLoginException() {
        return (mNotLoginException != null);
    }

    /**
     * True only for a recorded failure whose own flags report neither isQuickConnectFailed nor
     * isCertificateDiffer.
     */
    public boolean isWithNonQCNorCertificateLoginException() {
        return (mNotLoginException != null && !mNotLoginException.isQuickConnectFailed() && !mNotLoginException.isCertificateDiffer());
    }

    public void clearLoginException() {
        mNotLoginException = null;
        notifyLoginStatusChanged();
    }

    public NotLoginException getLoginException() {
        return mNotLoginException;
    }

    /**
     * Works currently in flight. Every access locks the list itself, so add, remove and
     * cancelAllWorkingWork can run on different threads.
     */
    private final List<AbstractApiRequestWork> mCurrentWorkingWorkList = new ArrayList<>();

    public void addWorkingWork(AbstractApiRequestWork work) {
        synchronized (mCurrentWorkingWorkList) {
            mCurrentWorkingWorkList.add(work);
        }
    }

    public void removeWorkingWork(AbstractApiRequestWork work) {
        synchronized (mCurrentWorkingWorkList) {
            mCurrentWorkingWorkList.remove(work);
        }
    }

    /**
     * cancel runs while the list lock is held and during direct iteration. A cancel that removes
     * the work from this list on the same thread would make the iterator throw
     * ConcurrentModificationException.
     */
    public void cancelAllWorkingWork() {
        synchronized (mCurrentWorkingWorkList) {
            for (final AbstractApiRequestWork work : mCurrentWorkingWorkList) {
                work.cancel();
            }
        }
    }

    /**
     * The cookie store is kept as given and later backs the client's CookieManager and the session
     * cookie lookups. Connect data is supplied separately through setConnectData.
     */
    public ConnectionManager(Context context, CookieStore cookieStore) {
        super();
        this.mContext = context;
        mCookieStore = cookieStore;
    }

    /**
     * Fetches a URL with a plain GET on the shared client and streams the whole body into the
     * sink. Argument and I/O errors are only printed, so the caller gets no signal of failure. The
     * caller flushes or closes the sink.
     */
    public void doRequest(String url, BufferedSink sink) {
        OkHttpClient okHttpClient = this.getHttpClient().getClient();
        Request request = new Request.Builder().url(url).build();

        try {
            Response response = okHttpClient.newCall(request).execute();
            sink.writeAll(response.body().source());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The type flags are tested in the order normal, debug, download, upload, dummy, and the first
     * one that matches wins. A dummy call sends nothing and returns the success JSON parsed into
     * the return type.
     */
    public
    @NonNull
    <ResultVo extends BasicResponseVo> ResultVo doRequest(@NonNull final WorkEnvironment workEnvironment, @NonNull final ApiRequestCall<ResultVo> requestCall, ProgressObserver observerProgress) throws NoApiException, IOException {
        ResultVo result = null;
        if (requestCall.isTypeNormal()) {
            result = doNormalRequest(workEnvironment, requestCall, observerProgress);
        } else if (requestCall.isTypeDebug()) {
            result = doDebugRequest(workEnvironment, requestCall, observerProgress);
        } else if (requestCall.isTypeDownload()) {
            result = doDownloadRequest(workEnvironment, requestCall, observerProgress);
        } else if (requestCall.isTypeUpload()) {
            result = doUploadRequest(workEnvironment, requestCall, observerProgress);
        } else if (requestCall.isTypeDummy()) {
            Class<ResultVo> returnType = requestCall.getReturnType();
            StringReader reader = new StringReader(fakeSuccessDownloadResponse);
            return new Gson().fromJson(reader, returnType);
        }
        // Debug, download and upload handlers may return null, and a call matching no type leaves
        // result null. Both cases become the failure object, so this method returns null only if
        // Gson cannot build the return type.
        if (result == null) {
            Class<ResultVo> returnType = requestCall.getReturnType();
            StringReader reader = new StringReader(fakeFailureDownloadResponse);
            return new Gson().fromJson(reader, returnType);
        } else {
            return result;
        }
    }

    /**
     * Posts the request and parses the reply as UTF-8 JSON straight from the stream. Malformed or
     * mistyped JSON is logged and answered with the failure object, while NoApiException and other
     * I/O errors reach the caller.
     */
    private
    @NonNull
    <ResultVo extends BasicResponseVo> ResultVo doNormalRequest(@NonNull WorkEnvironment workEnvironment, @NonNull ApiRequestCall<ResultVo> requestCall, ProgressObserver observerProgress) throws NoApiException, IOException {
        ApiRequest apiRequest = requestCall.getRequest();
        Class<ResultVo> returnType = requestCall.getReturnType();

        InputStream inputStream = null;
        JsonReader jr = null;
        try {
            inputStream = sendRequest(workEnvironment, apiRequest, observerProgress).body().byteStream();
            jr = new JsonReader(new InputStreamReader(inputStream, CHARSET_UTF_8));
            return new Gson().fromJson(jr, returnType);
        } catch (MalformedJsonException e) {
            Log.e(LOG_TAG, "MalformedJsonException: ", e);
        } catch (JsonSyntaxException e) {
            Log.e(LOG_TAG, "JsonSyntaxException: ", e);
        } finally {
            IOUtils.closeSilently(inputStream);
            IOUtils.closeSilently(jr);
        }

        StringReader reader = new StringReader(fakeFailureDownloadResponse);
        return new Gson().fromJson(reader, returnType);
    }

    /**
     * Makes the same round trip as a normal request but logs the encoded request body first and
     * the full reply text afterwards. The body is built once here only for logging, and
     * sendRequest builds it again for the real call. Malformed JSON returns null, which doRequest
     * turns into the failure object; a JsonSyntaxException is not caught and reaches the caller.
     */
    private
    @Nullable
    <ResultVo extends BasicResponseVo> ResultVo doDebugRequest(@NonNull WorkEnvironment workEnvironment, @NonNull ApiRequestCall<ResultVo> requestCall, ProgressObserver observerProgress) throws NoApiException, IOException {
        ApiRequest apiRequest = requestCall.getRequest();
        Class<ResultVo> returnType = requestCall.getReturnType();
        ApiRequestInterpreter apiRequestInterpreter = generateApiRequestInterpreter(workEnvironment, apiRequest);

        InputStream inputStream = null;
        BufferedReader br = null;
        try {
            RequestBody body = apiRequestInterpreter.generateRequestBody(apiRequest);
            ByteArrayOutputStream sB = new ByteArrayOutputStream();
            // Writes the body into an in-memory buffer so it can be logged as text. flush moves
            // the buffered bytes into sB before toString reads them.
            BufferedSink sink = Okio.buffer(Okio.sink(sB));
            body.writeTo(sink);
            sink.flush();
            Log.d(LOG_TAG, sB.toString());

            inputStream = sendRequest(workEnvironment, apiRequest, observerProgress).body().byteStream();
            br = new BufferedReader(new InputStreamReader(inputStream, CHARSET_UTF_8));

            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line terminators, so the logged and parsed text is the reply with its
            // lines joined.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            String responseText = sb.toString();
            logLongMessage(responseText);
            ResultVo resultVo = new Gson().fromJson(responseText, returnType);
            return resultVo;
        } catch (MalformedJsonException e) {
            Log.e(LOG_TAG, "MalformedJsonException: ", e);
        } finally {
            IOUtils.closeSilently(inputStream);
            IOUtils.closeSilently(br);
        }

        return null;
    }

    /**
     * Streams a download to a file and reports the outcome as a DownloadResponseVo whose
     * DownloadVo holds the temp path, the target path and the byte count. Only a return type
     * exactly equal to DownloadResponseVo is handled; any other type sends nothing and returns
     * null. A recoverable download writes straight into the target file and resumes from its
     * current length. A non-recoverable one writes to a new temp file in the cache directory and
     * renames it at the end.
     */
    private
    @Nullable
    <ResultVo extends BasicResponseVo> ResultVo doDownloadRequest(@NonNull WorkEnvironment workEnvironment, @NonNull ApiRequestCall<ResultVo> requestCall, ProgressObserver observerProgress) throws NoApiException, IOException {
        ApiRequest apiRequest = requestCall.getRequest();
        Class<ResultVo> returnType = requestCall.getReturnType();
        boolean isTypeRecoverable = requestCall.isTypeRecoverable();
        String targetFilePath = apiRequest.getDownloadFileName();

        // Process
        DownloadResponseVo responseVo = null;
        if (returnType.equals(DownloadResponseVo.class)) {
            File tempFile;
            if (isTypeRecoverable) {
                tempFile = new File(targetFilePath);

                //Create parent folder
                File tempFileParentFolder = tempFile.getParentFile();
                if (tempFileParentFolder != null) {
                    tempFileParentFolder.mkdirs();
                }

                // File.length returns 0 for a missing file, so a fresh recoverable download asks
                // for bytes=0-, and a file already holding 5000 bytes asks for bytes=5000-.
                long tempFileLength = tempFile.length();
                Log.d(LOG_TAG, "Set range header to " + tempFileLength);
                apiRequest.putHeader(HEADER_RANGE, "bytes=" + tempFileLength + "-");
            } else {
                // createTempFile creates the empty file at once, so the exists checks below find
                // it even when nothing is written.
                tempFile = File.createTempFile("temp.", ".download", workEnvironment.getCacheDir());
            }

            DownloadVo downloadVo = new DownloadVo();
            Response response = sendRequest(workEnvironment, apiRequest, observerProgress);
            boolean isDownloadError;
            long size = 0;
            Headers headers = response.headers();
            // The observer sees the raw headers before any body byte is read and then judges from
            // the header map whether this is a download error. Without an observer nothing counts
            // as an error here.
            handleResponseHeaders(headers, observerProgress);
            Map<String, List<String>> headersMap = headers.toMultimap();
            if (observerProgress != null){
                isDownloadError = observerProgress.isWithDownloadingError(headersMap);
            } else {
                isDownloadError = false;
            }

            ResponseBody body = response.body();

            // On a header-detected error the body is never read and the file is deleted, even for
            // a recoverable download, so the next attempt asks again from byte 0.
            if (isDownloadError) {
                // Delete temp file
                if (tempFile.exists()) {
                    tempFile.delete();
                } else {
                    Log.e(LOG_TAG, "Failed to delete " + tempFile.getPath() + " after download error.");
                }
            } else {
                InputStream inputstream = body.byteStream();

                try {
                    // copy returns the final write position, which for a resumed download includes
                    // the bytes already on disk. Resuming a 5000-byte file with 3000 new bytes
                    // gives a size of 8000.
                    size = copy(apiRequest, inputstream, tempFile, observerProgress) + 0;
                } catch (IOException e) {
                    // A stream failure goes to the observer and marks the download as failed. It
                    // is not rethrown, so the caller learns of it only from the success field.
                    isDownloadError = true;
                    if (observerProgress != null) {
                        observerProgress.onError(e);
                    }
                } finally {
                    IOUtils.closeSilently(inputstream);
                }

                File targetFile = new File(targetFilePath);
                // Success needs a clean copy and no cancel. A cancel that ended the copy loop
                // early falls to the deletion branch even though no exception occurred.
                if (!isDownloadError && !apiRequest.isCanceled()) {
                    isDownloadError = !doneWithRecoverable(isTypeRecoverable, targetFile, tempFile, observerProgress);
                } else if (!isTypeRecoverable || apiRequest.isCanceled()) {
                    // Delete the temp file; a recoverable download keeps it after a stream error, to resume.
                    if (tempFile.exists()) {
                        tempFile.delete();
                    } else {
                        Log.e(LOG_TAG, "Failed to delete " + tempFile.getPath() + " after cancel due to it doesn't exist.");
                    }
                }
            }

            // filePathTemp equals filePath for a recoverable download, because the target file
            // itself served as the temp file.
            downloadVo.filePathTemp = tempFile.getPath();
            downloadVo.filePath = targetFilePath;
            downloadVo.size = size;

            // The outcome is carried in the parsed success field rather than as an exception.
            String responseString = isDownloadError ? fakeFailureDownloadResponse : fakeSuccessDownloadResponse;
            responseVo = new Gson().fromJson(responseString, DownloadResponseVo.class);
            responseVo.setDownloadVo(downloadVo);
        }

        // The unchecked cast holds because responseVo is non-null only when returnType is
        // DownloadResponseVo.
        return (ResultVo) responseVo;
    }

    /**
     * Finishes a download that copied without error and reports the outcome to the observer. For a
     * non-recoverable download it creates the target's parent folders and renames the temp file
     * onto the target, and deletes the temp file if the rename fails. A recoverable download is
     * already in place, so only its existence is checked. It returns true after onComplete, or
     * returns false after onError when the rename fails or the file is missing.
     */
    private boolean doneWithRecoverable(boolean isTypeRecoverable, File targetFile, File tempFile, ProgressObserver observerProgress) {
        // Rename file
        if (!isTypeRecoverable) {
            //Create parent folder
            File targetFileParentFolder = targetFile.getParentFile();
            if (targetFileParentFolder != null) {
                targetFileParentFolder.mkdirs();
            }
        }
        // Rename and notify
        if (tempFile.exists()) {
            boolean result = true;
            if (!isTypeRecoverable) {
                // File.renameTo reports failure by returning false rather than throwing, and a
                // failed rename is reported, not retried.
                result = tempFile.renameTo(targetFile);
                if (!result) {
                    Log.e(LOG_TAG, "Failed to rename " + tempFile.getPath() + " to " + targetFile.getPath());
                    // Delete the temp file
                    tempFile.delete();
                }
            }
            if (observerProgress != null) {
                if (result) {
                    observerProgress.onComplete();
                } else {
                    observerProgress.onError(new IOException("Failed to rename " + tempFile.getPath() + " to " + targetFile.getPath()));
                }
            }
            return result;
        } else {
            //Tell the listener there's errors
            if (observerProgress != null) {
                observerProgress.onError(new FileNotFoundException(tempFile.getPath() + " does not exist."));
            }
            Log.e(LOG_TAG, "Failed to download " + tempFile.getPath() + " due to it doesn't exist.");
            return false;
        }
    }

    /**
     * Posts an upload and parses the JSON reply like a normal request, with the progress observer
     * passed to the body built in sendRequest. Only MalformedJsonException is caught here, so a
     * JsonSyntaxException reaches the caller.
     */
    private
    @Nullable
    <ResultVo extends BasicResponseVo> ResultVo doUploadRequest(@NonNull WorkEnvironment workEnvironment, @NonNull ApiRequestCall<ResultVo> requestCall, ProgressObserver observerProgress) throws NoApiException, IOException {
        ApiRequest apiRequest = requestCall.getRequest();
        Class<ResultVo> returnType = requestCall.getReturnType();

        InputStream inputStream = null;
        JsonReader jr = null;
        try {
            inputStream = sendRequest(workEnvironment, apiRequest, observerProgress).body().byteStream();
            jr = new JsonReader(new InputStreamReader(inputStream, CHARSET_UTF_8));
            return new Gson().fromJson(jr, returnType);
        } catch (MalformedJsonException e) {
            Log.e(LOG_TAG, "MalformedJsonException: ", e);
        } finally {
            IOUtils.closeSilently(inputStream);
            IOUtils.closeSilently(jr);
        }

        StringReader reader = new StringReader(fakeFailureDownloadResponse);
        return new Gson().fromJson(reader, returnType);
    }

    /**
     * Builds a fresh interpreter for one request, bound to the environment's ApiManager and given
     * the request's encryption cipher. The cast needs getEncryptionCipher to return an
     * EncryptionCipherData or null, or it throws ClassCastException.
     */
    private
    @NonNull
    <ResultVo> ApiRequestInterpreter generateApiRequestInterpreter(@NonNull WorkEnvironment workEnvironment, @NonNull ApiRequest apiRequest) {
        ApiManager apiManager = workEnvironment.getApiManager();
        ApiRequestInterpreter apiRequestInterpreter = new ApiRequestInterpreter(apiManager);
        apiRequestInterpreter.setForEncryption((EncryptionCipherData) apiRequest.getEncryptionCipher());
        return apiRequestInterpreter;
    }

    /**
     * Logs text in 1000-character slices. For 2500 characters the loop runs for i = 0, 1 and 2 and
     * logs 0–1000, 1000–2000 and 2000–2500.
     */
    private void logLongMessage(String message) {
        int maxSize = 1000;
        for (int i = 0; i <= message.length() / maxSize; i++) {
            int start = i * maxSize;
            int end = (i + 1) * maxSize;
            end = end > message.length() ? message.length() : end;
            Log.d(LOG_TAG, message.substring(start, end));
        }
    }

    /**
     * Builds the server-relative path, so API path P becomes /webapi/P. Locale.ENGLISH keeps the
     * formatting free of the device locale.
     */
    private
    @NonNull
    String computePath(@NonNull final Api api) {
        return String.format(Locale.ENGLISH, "/%s/%s", BASE_URL, api.getPath());
    }

    /**
     * Looks up the API by the request's API name, and any NoApiException from fetchAPI reaches the
     * caller.
     */
    private
    @NonNull
    Api getApiByRequestCall(@NonNull final WorkEnvironment workEnvironment, @NonNull final ApiRequestCall requestCall) throws NoApiException {
        ApiRequest apiRequest = requestCall.getRequest();
        return workEnvironment.getApiManager().fetchAPI(apiRequest.getApiName());
    }

    /**
     * Builds the full URL for a call: the connect URL, then ?, then the interpreter's query. If
     * the API is unknown or the URL cannot be built, the error is only printed and the base part
     * is empty, so the result is just ? and the query.
     */
    public
    @NonNull
    String computeUrl(@NonNull WorkEnvironment workEnvironment, @NonNull ApiRequestCall requestCall) {
        ApiRequest apiRequest = requestCall.getRequest();
        String urlStr = "";
        try {
            URL url = getConnectURL(getApiByRequestCall(workEnvironment, requestCall));
            urlStr = url.toString();
        } catch (NoApiException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        ApiRequestInterpreter apiRequestInterpreter = generateApiRequestInterpreter(workEnvironment, apiRequest);
        return urlStr + "?" + apiRequestInterpreter.computeQuery(apiRequest);
    }

    /**
     * The one place where API calls go on the wire. It resolves the URL, builds the body with the
     * progress observer, tags the request with the ApiRequest's tag and copies every request
     * header, including a RANGE header set for a recoverable download. The call runs synchronously
     * on the calling thread, and under OkHttp's rules the caller must close the returned response
     * body.
     */
    private
    @NonNull
    Response sendRequest(@NonNull WorkEnvironment workEnvironment, @NonNull ApiRequest apiRequest, ProgressObserver observerProgress) throws NoApiException, IOException {
        ApiManager apiManager = workEnvironment.getApiManager();
        //Request
        String urlStr = getConnectURL(apiManager.fetchAPI(apiRequest.getApiName())).toString();
        ApiRequestInterpreter apiRequestInterpreter = generateApiRequestInterpreter(workEnvironment, apiRequest);
        RequestBody body = apiRequestInterpreter.generateRequestBody(apiRequest, observerProgress);
        // Every API request is a POST. The tag lets code that holds the OkHttp call tell which
        // ApiRequest it belongs to.
        Request.Builder requestBuilder = new Request.Builder().url(urlStr).post(body).tag(apiRequest.getTag());
        for (Map.Entry<String, String> headerEntry : apiRequest.getHeaders().entrySet()) {
            requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }
        Request request = requestBuilder.build();

        return getHttpClient().newCall(request).execute();
    }

    /**
     * Passes the headers to the observer as a map from name to value list, and does nothing
     * without an observer.
     */
    private
    <ResultVo> void handleResponseHeaders(@NonNull Headers headers, ProgressObserver observerProgress){
        if (observerProgress != null) {
            observerProgress.onHttpResponse(headers.toMultimap());
        }
    }

    /**
     * Joins the connect URL, the webapi segment and the API path with slashes. A missing connect
     * URL is thrown as MalformedURLException, so callers handle it like a bad URL.
     */
    private
    @NonNull
    URL getConnectURL(@NonNull Api api) throws MalformedURLException {
        URL url = getURL();
        if (url == null) {
            throw new MalformedURLException("url is null");
        }
        return new URL(String.format(Locale.ENGLISH, "%s/%s/%s", url.toExternalForm(), BASE_URL, api.getPath()));
    }

    /**
     * Gets url in connect data.
     *
     * @return The url of the DS of the server address.
     */
    public final
    @Nullable
    URL getURL() {
        ConnectData cd = getConnectData();
        URL url = null;
        if (cd != null) {
            url = cd.getUrl();
        }
        return url;
    }

    /**
     * False when there is no connect data.
     */
    public final boolean useHttps() {
        ConnectData cd = getConnectData();
        boolean isHttps = false;
        if (cd != null) {
            isHttps = cd.useHTTPS();
        }
        return isHttps;
    }

    /**
     * Returns the connect data's input address, or null without connect data.
     */
    public final
    @Nullable
    String getAddress() {
        ConnectData cd = getConnectData();
        String address = null;
        if (cd != null) {
            address = cd.getInputAddress();
        }
        return address;
    }

    /**
     * Resolves the URL at most once. It does nothing without connect data or when a URL is already
     * set, and otherwise setupUrl picks one from the candidates. It must run before requests,
     * since getConnectURL throws while the URL is null.
     */
    public final void makeSureURL(WorkEnvironment workEnvironment) throws RelayException {
        if (!isWithConnectData()) {
            return;
        }

        // Reading mConnectData directly is fine here because the check above guarantees it is
        // non-null.
        if (mConnectData.getUrl() == null) {
            setupUrl(workEnvironment);
        }

    }

    /**
     * Sets up URL in connection data.
     *
     * @throws RelayException If checking a possible URL fails with a relay error.
     */
    private void setupUrl(WorkEnvironment workEnvironment) throws RelayException {
        ConnectData connectData = getConnectData();
        List<URL> possibleURLs = connectData.getPossibleUrlList();
        // No candidates leaves the URL null, and a single candidate is taken without being probed.
        if (possibleURLs.size() == 0) {
            return;
        }

        if (possibleURLs.size() == 1) {
            mConnectData.setUrl(possibleURLs.get(0));
            return;
        }

        // One thread per candidate so that all probes run at once. The pool is shut down in
        // finally, which lets unread probes and delayed resubmissions finish in the background.
        ExecutorService executor = Executors.newFixedThreadPool(possibleURLs.size());
        CompletionService<CheckDSMExistenceCallable.Result> compService = new ExecutorCompletionService<>(executor);
        final ApiInfo apiInfoReq = new ApiInfo();
        ApiRequestCall<ApiResponseVo> requestCall = apiInfoReq.setAsQuerySelf();

        String path;
        try {
            Api api = getApiByRequestCall(workEnvironment, requestCall);
            path = computePath(api);
        } catch (NoApiException e) {
            e.printStackTrace();
            path = "/";
        }
        // The query is built once with the query-self request's encryption, and the same string
        // goes to every candidate.
        String encryptedQuery = generateApiRequestInterpreter(workEnvironment, apiInfoReq).computeQuery(requestCall.getRequest());
        for (URL url : possibleURLs) {
            compService.submit(new CheckDSMExistenceCallableImpl(url, path, encryptedQuery));
        }
        CheckDSMExistenceCallable.Result result = null;
        try {
            // Number of checks still pending; a delayed resubmission keeps the count unchanged.
            int pending = possibleURLs.size();
            // With candidates on ports 443 and 5001: if 5001 answers first, its result is
            // resubmitted with a 10-second delay and pending stays 2, and if 443 then answers it
            // is accepted at once. If 443 fails with a null result instead, pending drops to 1 and
            // the delayed 5001 result, whose delay flag was cleared, is accepted when it comes
            // back.
            while (pending > 0) {
                int remaining = pending;
                try {
                    Future<CheckDSMExistenceCallable.Result> f = compService.take();
                    remaining = pending - 1;
                    // get does not block, since take returned a completed future. It rethrows a
                    // probe's exception wrapped in ExecutionException.
                    CheckDSMExistenceCallable.Result current = f.get();
                    if (remaining == 0 || // the last one no matter how
                            (current != null && !current.isShouldBeDelay())) { // 80 or 443 port
                        result = current;
                        break;
                    }
                    if (current != null) {
                        // Other ports wait longer so the remaining possible URLs can be checked first.
                        compService.submit(new DelayResultCheckDSMExistenceCallable(current));
                        continue;
                    }
                } catch (InterruptedException | ExecutionException e) {
                    // A relay failure tells the upper layer that it needs to stop.
                    e.printStackTrace();
                    Throwable cause = e.getCause();
                    // Only a RelayException cause is rethrown, which ends setupUrl after the
                    // executor is shut down. Other failures are printed and still count as a taken
                    // probe.
                    if (cause instanceof RelayException) {
                        throw (RelayException) cause;
                    }
                }
                // An interrupt thrown by take leaves remaining equal to pending, so the loop calls
                // take again without losing a probe.
                pending = remaining;
            }
        } finally {
            executor.shutdown();
        }
        // The URL is set only when the chosen result holds a parsed reply. Otherwise the connect
        // URL stays null and later requests fail in getConnectURL.
        if (result != null && result.isSuccess()) {
            URL url = result.getURL();
            mConnectData.setUrl(url);
        }
    }

    /**
     * Whether connect data is not null.
     *
     * @return True if connect data is not null, false otherwise.
     */
    public final boolean isWithConnectData() {
        return (mConnectData != null);
    }

    /**
     * Gets connect data
     *
     * @return An instance of ConnectData
     */
    public final
    @Nullable
    ConnectData getConnectData() {
        return mConnectData;
    }

    /**
     * Sets ConnectData instance.
     *
     * @param cd Specifies the instance of connect data.
     */
    public final void setConnectData(final ConnectData cd) {
        mConnectData = cd;
    }

    /**
     * Writes the stream into tempFile through a RandomAccessFile and returns the final write
     * position. With a RANGE header it appends at the file's current length; otherwise it writes
     * from offset 0 over any existing bytes without truncating the file. The observer gets
     * absolute positions once at the start, after every chunk of up to 4096 bytes, and once more
     * at the end. A cancel is checked before each read, so the loop stops with the bytes written
     * so far and returns normally.
     */
    private long copy(ApiRequest apiRequest, InputStream inputStream, File tempFile, Observer<Long> observerProgress) throws IOException {
        if (inputStream == null || tempFile == null) {
            // doDownloadRequest catches this IOException and reports it as a download error.
            throw new IOException("inputStream == null || tempFile == null");
        }
        //Create parent folder
        File tempFileParentFolder = tempFile.getParentFile();
        if (tempFileParentFolder != null){
            if (!tempFileParentFolder.exists()) {
                tempFileParentFolder.mkdirs();
            }
        }

        // setup streams
        long filePosition = 0;
        RandomAccessFile bf;
        byte[] buffer = new byte[BUFFER_SIZE];
        BufferedInputStream bis = new BufferedInputStream(inputStream, BUFFER_SIZE);
        bf = new RandomAccessFile(tempFile, "rw");
        // The RANGE header asked the server for bytes from this same length, so the file offset
        // and the server offset stay in step. A 5000-byte file requests bytes=5000- and is written
        // from offset 5000.
        if (apiRequest.getHeaders().containsKey(HEADER_RANGE)) {
            filePosition = tempFile.length();
            bf.seek(filePosition);
        }

        //Notify the listener the first progress
        if (observerProgress != null) {
            observerProgress.onNext(filePosition);
        }

        // read/write processing loop
        int readcount;
        // You have the ability to cancel the request after it has started to read the files.
        try {
            while (!apiRequest.isCanceled() && (readcount = bis.read(buffer, 0, BUFFER_SIZE)) != -1) {
                bf.write(buffer, 0, readcount);
                filePosition += readcount;

                //Notify the listener the current progress
                if (observerProgress != null) {
                    observerProgress.onNext(filePosition);
                }
            }

            //Notify the listener the final progress
            if (observerProgress != null) {
                observerProgress.onNext(filePosition);
            }
        } finally {
            IOUtils.closeSilently(bf);
        }

        return filePosition;
    }

    /**
     * Gets a HTTP client created by http client factory.
     *
     * @return An instance of HTTPClient.
     */
    public SyHttpClient getHttpClient() {
        if (mHttpClient == null) {
            synchronized (mHttpClientLock) {
                if (mHttpClient == null) {
                    SyHttpClient client = createStandardHttpClient();
                    // The certificate interceptor is bound to the connect data's input address
                    // when the client is built. Without connect data the client has no
                    // interceptor, and a later setConnectData adds none until resetHttpClient
                    // forces a rebuild.
                    if (mConnectData != null) {
                        SynoCertificateInterceptor interceptor = new SynoCertificateInterceptor(client, mContext, mConnectData.getInputAddress());
                        client.addInterceptor(interceptor);
                    }
                    mHttpClient = client;
                }
            }
        }
        return mHttpClient;
    }

    /**
     * Clears a HTTP client to null
     */
    public void resetHttpClient() {
        // The next getHttpClient call builds a new client, and code still holding the old one
        // keeps using it.
        mHttpClient = null;
    }

    /**
     * Attaches the constructor's cookie store through a CookieManager that accepts every cookie.
     * Cookies set by the server therefore land in the same store that getSessionId and
     * getCookieStrings read.
     */
    private SyHttpClient createStandardHttpClient() {
        CookieStore store = getCookieStore();

        SyHttpClient shc = new SyHttpClient(false);
        shc.setCookieHandler(new CookieManager(store, CookiePolicy.ACCEPT_ALL));
        shc.setConnectTimeout(CONN_TIMEOUT, TimeUnit.MILLISECONDS);
        shc.setReadTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS);
        shc.setVerifyCertificate(false);

        return shc;
    }

    /**
     * Gets session ID.
     *
     * @return A ssid string.
     */
    public String getSessionId() {
        boolean isHttps = useHttps();
        URL url = getURL();
        CookieStore store = getCookieStore();

        // Cookies are looked up under RelayUtil.getRealURL for the current URL and scheme, and the
        // first cookie named id in any letter case wins. Null comes back when there is no URL, no
        // store, no such cookie, or the URL is not a valid URI.
        if (url != null && store != null) {
            try {
                URL realURL = RelayUtil.getRealURL(url, isHttps);
                List<HttpCookie> cookies = store.get(realURL.toURI());
                for (HttpCookie cookie : cookies) {
                    if (cookie.getName().equalsIgnoreCase("id")) {
                        return cookie.getValue();
                    }
                }
            } catch (URISyntaxException e) {
                Log.e(LOG_TAG, "getSessionId", e);
            }
        }

        return null;
    }

    /**
     * Gets cookies as a set of strings.
     *
     * @return A set of strings.
     */
    public Set<String> getCookieStrings() {
        Set<String> retStr = new HashSet<>();

        boolean isHttps = useHttps();
        URL url = getURL();
        CookieStore store = getCookieStore();

        // Uses the same lookup as getSessionId but returns every cookie in HttpCookie.toString
        // form. Missing data or a bad URI gives an empty set, never null.
        if (url != null && store != null) {
            try {
                URL realURL = RelayUtil.getRealURL(url, isHttps);
                List<HttpCookie> cookies = store.get(realURL.toURI());
                for (HttpCookie cookie : cookies) {
                    retStr.add(cookie.toString());
                }
            } catch (URISyntaxException e) {
                Log.e(LOG_TAG, "getCookieStrings", e);
            }
        }

        return retStr;
    }

    public boolean needVerifyCertificate() {
        // False when the verify_certificate key is absent from the default shared preferences.
        return PreferenceManager.getDefaultSharedPreferences(this.getContext()).getBoolean("verify_certificate", false);
    }

    /**
     * Copies each cookie stored for fromURL to toURL, with the target host as its domain and the
     * same name, value, path, version, max age, discard and secure flags. This builds the shared
     * client if none exists yet, and the cast needs the client's cookie handler to be a
     * CookieManager. A URL that is not a valid URI is only printed.
     */
    public final void copyCookie(URL fromURL, URL toURL) {
        try {
            URI from = fromURL.toURI();
            URI to = toURL.toURI();

            CookieStore store = ((CookieManager)this.getHttpClient().getCookieHandler()).getCookieStore();
            List<HttpCookie> cookies = store.get(from);
            for(HttpCookie cookie : cookies) {
                HttpCookie copyCookie = new HttpCookie(cookie.getName(), cookie.getValue());
                copyCookie.setDomain(to.getHost());
                copyCookie.setPath(cookie.getPath());
                copyCookie.setVersion(cookie.getVersion());
                copyCookie.setMaxAge(cookie.getMaxAge());
                copyCookie.setDiscard(cookie.getDiscard());
                copyCookie.setSecure(cookie.getSecure());
                store.add(to, copyCookie);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * A probe task whose Result records the candidate URL, the parsed reply and whether its
     * acceptance should wait.
     */
    private interface CheckDSMExistenceCallable extends Callable<CheckDSMExistenceCallable.Result> {
        public class Result {
            private URL mUrl;
            private BasicResponseVo mBasicResponseVo;
            private boolean mShouldBeDelay;

            public Result(URL url, BasicResponseVo pingPonResponseVo, boolean shouldBeDelay) {
                mUrl = url;
                mBasicResponseVo = pingPonResponseVo;
                mShouldBeDelay = shouldBeDelay;
            }

            public URL getURL() {
                return mUrl;
            }

            public BasicResponseVo getBasicResponseVo() {
                return mBasicResponseVo;
            }

            public boolean isShouldBeDelay() {
                return mShouldBeDelay;
            }

            public void setShouldBeDelay(boolean mShouldBeDelay) {
                this.mShouldBeDelay = mShouldBeDelay;
            }


            /**
             * A probe counts as successful whenever a reply object was parsed; the reply's own
             * fields are not checked.
             */
            public boolean isSuccess() {
                return getBasicResponseVo() != null;
            }
        }
    }

    /**
     * Returns an already finished result after a pause so that faster candidates can win first.
     * The constructor clears the delay flag, so setupUrl accepts the result when it returns.
     */
    private static class DelayResultCheckDSMExistenceCallable implements CheckDSMExistenceCallable {
        private static int DEFAULT_DELAYED_SECOND = 10;
        Result mResult;
        int mDelaySeconds;

        public DelayResultCheckDSMExistenceCallable(Result result) {
            this.mResult = result;
            this.mDelaySeconds = DEFAULT_DELAYED_SECOND;
            mResult.setShouldBeDelay(false);
        }

        @Override
        public Result call() throws Exception {
            try {
                // Waits 10 seconds by default. An interrupt ends the wait early, and the result is
                // still returned.
                Thread.sleep(mDelaySeconds * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return mResult;
        }
    }

    /**
     * Probes one candidate URL with a GET of the API-info query on its own short-lived client,
     * apart from the shared client's cookies and interceptor.
     */
    private static class CheckDSMExistenceCallableImpl implements CheckDSMExistenceCallable {
        private URL mUrl;
        private String mPathAndQuery;
        private SyHttpClient mClient;

        public CheckDSMExistenceCallableImpl(@NonNull URL url, @NonNull String path, @NonNull String query) {
            mClient = createTemporaryHttpClient();
            mUrl = url;
            // The leading slash is dropped so call can join the rest onto the candidate's own
            // path: path /webapi/x and query q become webapi/x?q.
            mPathAndQuery = path + "?" + query;
            if (mPathAndQuery.startsWith("/")) {
                mPathAndQuery = mPathAndQuery.replaceFirst("/", "");
            }
        }

        private SyHttpClient createTemporaryHttpClient() {
            SyHttpClient syHttpClient = new SyHttpClient(false);
            syHttpClient.setVerifyCertificate(false);
            syHttpClient.setConnectTimeout(CONN_TIMEOUT, TimeUnit.MILLISECONDS);
            syHttpClient.setReadTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS);
            return syHttpClient;
        }

        @Override
        public Result call() throws Exception {
            String protocol = mUrl.getProtocol();
            String host = mUrl.getHost();
            // getPort returns -1 when the URL names no port, so such a candidate counts as a
            // non-standard port and is delayed.
            int port = mUrl.getPort();
            String oldPath = mUrl.getPath();
            // Keeps any path already in the candidate: path /base gives /base/webapi/x?q, and an
            // empty path gives /webapi/x?q.
            String checkDSMPath = oldPath.endsWith("/") ? (oldPath + mPathAndQuery) : (oldPath + "/" + mPathAndQuery);
            URL checkURL = null;
            try {
                checkURL = new URL(protocol, host, port, checkDSMPath);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            if (checkURL == null) {
                return null;
            }

            Request request = new Request.Builder().url(checkURL).build();

            Result result = null;
            InputStream inputStream = null;
            JsonReader jr = null;
            try {
                // A JSON or I/O failure leaves result null, which setupUrl counts as a finished
                // probe with no URL. Only a RelayException escapes, and it surfaces through
                // Future.get.
                inputStream = mClient.newCall(request).execute().body().byteStream();
                jr = new JsonReader(new InputStreamReader(inputStream, CHARSET_UTF_8));
                BasicResponseVo responseVot = new Gson().fromJson(jr, BasicResponseVo.class);
                // Ports other than 80 and 443 are delayed so that the other possible URLs get checked first.
                boolean shouldBeDelay = !((port == 80) | (port == 443));
                result = new Result(mUrl, responseVot, shouldBeDelay);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (com.zalvono.sylibx.syhttp3.relay.RelayException e) {
                throw e;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeSilently(inputStream);
                IOUtils.closeSilently(jr);
            }

            return result;
        }
    }
}
