/*
 * Observer of Long progress values that also receives HTTP response headers and judges from them
 * whether a download failed.
 */
package com.zalvono.sylib.syapi.net;

import io.reactivex.Observer;

import java.util.List;
import java.util.Map;

public interface ProgressObserver extends Observer<Long> {
    public void onHttpResponse(Map<String, List<String>> headers);

    public boolean isWithDownloadingError(Map<String, List<String>> headers);
}
