/*
 * Turns the download callbacks of a ProgressObserver into WorkStageEvent items tagged with one
 * work id and forwards them to a single downstream Observer. Subscription, completion and errors
 * pass straight through, while progress values and HTTP response headers are wrapped as events
 * first. A WebAPI download error code in the headers becomes a WebApiErrorException through the
 * injected interpreter, and is sent downstream both as an error event and as an onError call.
 */
package com.zalvono.sylib.syapi.webapi.work.data;

import com.zalvono.sylib.syapi.net.ProgressObserver;
import com.zalvono.sylib.syapi.webapi.net.exceptions.WebApiErrorException;
import com.zalvono.sylib.syapi.webapi.net.exceptions.interpreters.WebApiErrorInterpreter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ProgressObserverWrapper<Result> implements ProgressObserver {

    /**
     * Header whose presence marks a failed download; each of its values is parsed as an integer
     * WebAPI error code.
     */
    public static final String WEBAPI_HEADER_KEY__DOWNLOAD_ERROR = "X-SYNO-WEBAPI-DOWNLOAD-ERROR-CODE";
    public static final String WEBAPI_HEADER_KEY__CONTENT_LENGTH = "Content-Length";

    private WebApiErrorInterpreter mWebApiErrorInterpreter;
    private Observer<WorkStageEvent<Result>> mWorkStageEventObserver;
    private UUID mWorkId;

    public ProgressObserverWrapper(WebApiErrorInterpreter webApiErrorInterpreter, Observer<WorkStageEvent<Result>> workStageTypeObserver, UUID workId) {
        mWebApiErrorInterpreter = webApiErrorInterpreter;
        mWorkStageEventObserver = workStageTypeObserver;
        mWorkId = workId;
    }

    /**
     * The raw headers event is always emitted first; the error header takes priority, so a
     * Content-Length event is only sent when no error code is present.
     */
    @Override
    public void onHttpResponse(Map<String, List<String>> headers) {

        // push HTTP response event
        WorkStageEvent event = WorkStageEvent.generateInstanceForHttpResponse(mWorkId, headers);
        mWorkStageEventObserver.onNext(event);

        // check if there is any error
        if (headers.containsKey(WEBAPI_HEADER_KEY__DOWNLOAD_ERROR)) {
            // if so, interpret it as WebApiException and push it to WorkStageEventObserver
            for (String value : headers.get(WEBAPI_HEADER_KEY__DOWNLOAD_ERROR)) {
                // A non-numeric value throws NumberFormatException out of this method, after the
                // header event was already sent.
                int errorCode = Integer.parseInt(value);
                WebApiErrorException webApiException = mWebApiErrorInterpreter
                        .interpreteAsWebApiErrorException(errorCode);

                // The error event is pushed before onError so the downstream sees the cause as an
                // item before the stream terminates.
                WorkStageEvent errorEvent = WorkStageEvent.generateInstanceForError(mWorkId, webApiException);
                mWorkStageEventObserver.onNext(errorEvent);
                onError(webApiException);
            }
        } else if (headers.containsKey(WEBAPI_HEADER_KEY__CONTENT_LENGTH)) {
            List<String> contentLengthValueList = headers.get(WEBAPI_HEADER_KEY__CONTENT_LENGTH);

            // should only have content-length value
            if (!contentLengthValueList.isEmpty()) {
                // Only the first value is read, e.g. ["1024"] gives a content-length event of
                // 1024.
                long contentLength = Long.parseLong(contentLengthValueList.get(0));

                // send a content-length event
                WorkStageEvent event2 = WorkStageEvent.generateInstanceForGetContentLength(mWorkId, contentLength);
                mWorkStageEventObserver.onNext(event2);
            }
        }
    }

    @Override
    public boolean isWithDownloadingError(Map<String, List<String>> headers) {
        return headers.containsKey(WEBAPI_HEADER_KEY__DOWNLOAD_ERROR);
    }

    /**
     * Passing the upstream Disposable on lets the downstream observer cancel the transfer.
     */
    @Override
    public void onSubscribe(Disposable d) {
        mWorkStageEventObserver.onSubscribe(d);
    }

    @Override
    public void onNext(Long progress) {
        WorkStageEvent event = WorkStageEvent.generateInstanceForProgress(mWorkId, progress);
        mWorkStageEventObserver.onNext(event);
    }

    @Override
    public void onError(Throwable e) {
        mWorkStageEventObserver.onError(e);
    }

    @Override
    public void onComplete() {
        mWorkStageEventObserver.onComplete();
    }
}
