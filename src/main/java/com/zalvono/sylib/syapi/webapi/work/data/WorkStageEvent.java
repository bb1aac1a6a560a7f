/*
 * The private constructor forces creation through one static factory per Type; each factory sets
 * the work id and type and at most one payload field, and every other field keeps its default.
 * Observers switch on getType to know which getter carries meaning for a given event.
 */
package com.zalvono.sylib.syapi.webapi.work.data;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One step in the life of a work, published to the work's stage-event observers. Only the fields
 * of the event's own type are set.
 */
public class WorkStageEvent<Result> {

    public enum Type {
        BeforeDoing,
        InDoing,
        AfterDoing,
        Result,
        Error,
        HttpResponse,
        GetContentLength,
        Progress
    }

    private final UUID mWorkId;
    private final Type mType;
    private Result mResult;
    private Exception mException;
    /**
     * Only the HttpResponse factory replaces this, and never with null, so getHeaders never
     * returns null.
     */
    private Map<String, List<String>> mHeaders = Collections.emptyMap();
    /**
     * -1 marks an unknown length; only the GetContentLength factory overwrites it, and a caller
     * passing -1 there looks the same as not set.
     */
    private long mContentLength = -1;
    /**
     * 0 for every event except Progress; a Progress event at zero bytes looks the same.
     */
    private long mProgress;

    private WorkStageEvent(UUID workId, Type type) {
        mWorkId = workId;
        mType = type;
    }

    public static <Result> WorkStageEvent<Result> generateInstanceForBeforeDoing(UUID workId) {
        return new WorkStageEvent<>(workId, Type.BeforeDoing);
    }

    public static <Result> WorkStageEvent<Result> generateInstanceForInDoing(UUID workId) {
        return new WorkStageEvent<>(workId, Type.InDoing);
    }

    public static <Result> WorkStageEvent<Result> generateInstanceForAfterDoing(UUID workId) {
        return new WorkStageEvent<>(workId, Type.AfterDoing);
    }

    public static <Result> WorkStageEvent<Result> generateInstanceForResult(UUID workId, Result result) {
        WorkStageEvent<Result> event = new WorkStageEvent<>(workId, Type.Result);
        event.mResult = result;
        return event;
    }

    public static <Result> WorkStageEvent<Result> generateInstanceForError(UUID workId, Exception exception) {
        WorkStageEvent<Result> event = new WorkStageEvent<>(workId, Type.Error);
        event.mException = exception;
        return event;
    }

    public static <Result> WorkStageEvent<Result> generateInstanceForHttpResponse(UUID workId, Map<String, List<String>> headers) {
        WorkStageEvent<Result> event = new WorkStageEvent<>(workId, Type.HttpResponse);
        // Null headers keep the empty-map default so observers can call containsKey without a null
        // check.
        if (headers != null) {
            event.mHeaders = headers;
        }
        return event;
    }

    public static <Result> WorkStageEvent<Result> generateInstanceForGetContentLength(UUID workId, long contentLength) {
        WorkStageEvent<Result> event = new WorkStageEvent<>(workId, Type.GetContentLength);
        event.mContentLength = contentLength;
        return event;
    }

    public static <Result> WorkStageEvent<Result> generateInstanceForProgress(UUID workId, long progress) {
        WorkStageEvent<Result> event = new WorkStageEvent<>(workId, Type.Progress);
        event.mProgress = progress;
        return event;
    }

    public UUID getWorkId() {
        return mWorkId;
    }

    public Type getType() {
        return mType;
    }

    /**
     * Null for every type except Result, and for Result too when null was passed.
     */
    public Result getResult() {
        return mResult;
    }

    public Exception getException() {
        return mException;
    }

    public Map<String, List<String>> getHeaders() {
        return mHeaders;
    }

    public long getContentLength() {
        return mContentLength;
    }

    public long getProgress() {
        return mProgress;
    }
}
