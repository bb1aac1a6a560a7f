/*
 * Download callbacks: progress as current and total counts, the finished File, saving success, and
 * errors.
 */
package com.zalvono.dschat.ui.mvpview;

import java.io.File;

public interface DownloadMvpView extends MvpView {

    void showProgress(long current, long total);

    void downloadCompleted(File file);

    void saveSuccess();

    void showError(Throwable t);
}
