/*
 * No-op ProgressObserver for callers that must pass one but ignore progress: every event is
 * dropped and no download error is ever reported.
 */
package com.zalvono.sylib.syapi.net;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

public class DummyProgressObserver implements ProgressObserver{
    @Override
    public void onHttpResponse(Map<String, List<String>> header) {

    }

    @Override
    public boolean isWithDownloadingError(Map<String, List<String>> header) {
        return false;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Long aLong) {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
