package com.zalvono.sylib.syapi.webapi.work;

import com.zalvono.sylib.syapi.webapi.work.data.WorkStageEvent;
import com.zalvono.sylib.syapi.webapi.work.environment.WorkEnvironment;
import com.zalvono.sylib.syapi.webapi.work.handler.WorkStatusHandler;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AbstractWork 為一個工作的抽象，會包含至少一個工作的流程週期。
 * 會經過，{@link #doPreValidate} -> {@link #doWork}。
 * 或是，{@link #doWork} -> {@link #doPreValidate} -> {@link #onWork} 這二種套路。
 * <p>
 * 當 {@link #onWork} 執行後沒有 Exception 時，會去取得 {@link #getResult}，以將執行的結果傳回下一個流程週期。<br/>
 *
 * <p>
 * 當 {@link #onWork} 的執行是失敗的狀態下，會將 Exception 儲存至 mException，以將執行的結果傳回下一個流程。<br/>
 * 狀況就會是這樣 below <br/>
 * {onWork} -&gt; Exception -&gt; mException =Exception。<br/>
 *
 * <p>
 * AbstractWork 也會具備作廢功能，以中斷當前動作。{@link #abort}。
 * <p>
 */
public abstract class AbstractWork<Result> {

    private final UUID mID;
    private WorkEnvironment mWorkEnvironment;

    public AbstractWork(WorkEnvironment workEnvironment) {
        mWorkEnvironment = workEnvironment;
        mID = UUID.randomUUID();
    }

    /**
     * Provides access to the {@link WorkEnvironment}.
     */
    protected final WorkEnvironment getWorkEnvironment() {
        return mWorkEnvironment;
    }

    public final UUID getID() {
        return mID;
    }

    /**
     * Public so a caller can validate early; doWork then skips its own call because the done flag
     * is set.
     */
    public void doPreValidate() {
        setSuccessForPreValidate(onPreValidate());
        setPreValidateDone();
    }

    /**
     * Runs pre-validation first only if no one called doPreValidate yet, so a flag set earlier is
     * reused rather than recomputed. BeforeDoing and AfterDoing are always emitted; InDoing and
     * onWork only when pre-validation passed.
     */
    public final void doWork(WorkStatusHandler workStatusHandler) {
        if (!isPreValidateDone()) {
            doPreValidate();
        }

        final UUID id = getID();

        notifyWorkStageEvent(WorkStageEvent.generateInstanceForBeforeDoing(id));
        if (isSuccessForPreValidate()) {
            notifyWorkStageEvent(WorkStageEvent.generateInstanceForInDoing(id));
            onWork();
        }
        notifyWorkStageEvent(WorkStageEvent.generateInstanceForAfterDoing(id));
        // A failed pre-validation leaves no exception, so it still reports a Result event carrying
        // getResult(), which is null unless overridden.
        if (!isWithException()) {
            notifyWorkStageEvent(WorkStageEvent.generateInstanceForResult(id, getResult()));
            // A null handler still gets the stage events; only the handler callbacks are skipped.
            if (workStatusHandler != null) {
                onSetResult(workStatusHandler);
            }
        } else {
            notifyWorkStageEvent(WorkStageEvent.generateInstanceForError(id, getException()));
            if (workStatusHandler != null) {
                onSetException(workStatusHandler);
            }
        }
    }

    public final void doWork() {
        doWork(null);
    }

    /**
     * 是否已經執行過 PreValidate 流程了。
     */
    private boolean mIsPreValidateDone = false;

    private boolean mIsSuccessForPreValidate;

    /**
     * @return true if the pre-validation of the work is performed, otherwise, false returns.
     */
    private final boolean isPreValidateDone() {
        return mIsPreValidateDone;
    }

    private final void setPreValidateDone() {
        mIsPreValidateDone = true;
    }

    private final boolean isSuccessForPreValidate() {
        return mIsSuccessForPreValidate;
    }

    protected final void setSuccessForPreValidate(boolean isSuccess) {
        mIsSuccessForPreValidate = isSuccess;
    }

    /**
     * 是否 {@link #onWork} 動作是成功的。<p>
     * 其成功的狀態，需由 sub-class 主動呼叫 {@link #setSuccess} 來設定。
     * 一般來說，是再該次 {@link #onWork} 動作中<b>未</b>發生任何異常狀況。
     * 之後可以當作下個 {@link AbstractWork} 的判斷條件，做為決策之依據。
     */
    private boolean mIsSuccess;

    /**
     * @return true if work is performed successfully, otherwise, it is returned false.
     */
    public final boolean isSuccess() {
        return mIsSuccess;
    }

    protected final void setSuccess(boolean success) {
        mIsSuccess = success;
    }

    /**
     * 是否，該工作被作廢了，或是該工作的結果已不重要了。
     * <p>
     * mIsAborted 為 true 時，表示該工作的結果不重要了，不需要在回傳該 work 的結果了。<p>
     */
    private AtomicBoolean mIsAborted = new AtomicBoolean();

    public final boolean isAborted() {
        return mIsAborted.get();
    }

    /**
     * The flag is set before onAborted runs, so the hook already sees isAborted() as true. Nothing
     * here stops a running onWork; subclasses must check isAborted themselves.
     */
    public final void abort() {
        mIsAborted.set(true);
        onAborted();
    }

    /**
     * Called when this work is aborted by calling {@link #abort}.
     */
    protected void onAborted() {
        // do nothing
    }

    protected void onSetResult(WorkStatusHandler<Result> workStatusHandler) {
        // do nothing
    }

    protected void onSetException(WorkStatusHandler<Result> workStatusHandler) {
        // Only failures are forwarded by default; onSetResult does nothing unless a subclass
        // overrides it.
        workStatusHandler.setException(getException());
    }

    /**
     * @return true if an exception was recorded for this work, otherwise, false.
     */
    public boolean isWithException() {
        return mException != null;
    }

    private Exception mException;

    public Exception getException() {
        return mException;
    }

    /**
     * Recording an exception always clears success, but a later setSuccess(true) can set it again.
     */
    protected void setException(Exception exception) {
        mException = exception;
        setSuccess(false);
    }

    /**
     * A BehaviorSubject replays the latest event to each new subscriber, so one subscribing after
     * doWork still sees the final Result or Error event.
     */
    private Subject<WorkStageEvent<Result>> mSubjectStageEvent = BehaviorSubject.create();

    /**
     * Returns the Observer used to notify observers of {@link WorkStageEvent}.
     */
    public Observer<WorkStageEvent<Result>> getObserverWorkStageEvent() {
        return mSubjectStageEvent;
    }

    /**
     * Returns the Observable used to observe {@link WorkStageEvent}.
     *
     * @see #getObserverWorkStageEvent()
     */
    public Observable<WorkStageEvent<Result>> getObservableWorkStageEvent() {
        return mSubjectStageEvent;
    }

    /**
     * Events go out on the thread that runs doWork.
     */
    protected final void notifyWorkStageEvent(WorkStageEvent workStageEvent) {
        mSubjectStageEvent.onNext(workStageEvent);
    }

    public Result getResult() {
        return null;
    }

    /**
     * 準備與驗證：
     * 執行 onWork 前，準備或驗證，是否正常。
     *
     * return true，準備與驗證正常通過。
     * return false，準備與驗證不正常(無法通過)，則不動作(主要是 onWork 不執行)。
     */
    protected boolean onPreValidate() {
        return true;
    }

    /**
     * 實際的邏輯動作。
     */
    protected abstract void onWork();
}
