/*
 * Turns the work lifecycle callbacks into an RxJava stream that callers read through getObservable
 * or getSingle. onPostResult emits the result and completes the subject, and onPostException
 * errors it. Whichever of these two runs first terminates the subject. onPre and onPostFinally
 * only defer to the base class.
 */
package com.zalvono.sylib.syapi.webapi.work.handler;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.subjects.Subject;

public class SimpleRxWorkStatusHandler<Result> extends SimpleWorkStatusHandler<Result> {
    private Subject<Result> mSubject;
    private Subject<Long> mSubjectProgress;

    public SimpleRxWorkStatusHandler() {
        // The default ReplaySubject replays the last result to subscribers that arrive after it
        // was emitted, even once the subject has completed.
        this(ReplaySubject.<Result>createWithSize(1));
    }

    public SimpleRxWorkStatusHandler(Subject<Result> subject) {
        mSubject = subject;
    }

    public Observable<Result> getObservable() {
        return mSubject;
    }

    public Single<Result> getSingle() {
        // singleOrError succeeds only when the subject completes after exactly one item. A
        // completion with no item, as after a null result, ends in a NoSuchElementException.
        return mSubject.singleOrError();
    }

    @Override
    public void onPre() {
        super.onPre();
    }

    @Override
    public void onPostResult(Result executeResult) {
        super.onPostResult(executeResult);
        // RxJava 2 subjects reject null items, so a null result completes the stream without
        // emitting anything.
        if (executeResult != null) {
            mSubject.onNext(executeResult);
        }
        mSubject.onComplete();
    }

    @Override
    public void onPostException(Exception outputException) {
        super.onPostException(outputException);
        // A null exception leaves the subject unterminated, so subscribers keep waiting.
        if (outputException != null) {
            mSubject.onError(outputException);
        }
    }

    @Override
    public void onPostFinally() {
        super.onPostFinally();
    }

}
