/*
 * Upload callbacks: progress for file curFile of total with offset and size, then finish, success,
 * error or a missing channel.
 */
package com.zalvono.dschat.ui.mvpview;

public interface UploadProgressMvpView extends MvpView {

    void updateProgress(String filename, int curFile, int total, long offset, long size);

    void uploadFinish();

    void showError(Throwable e);

    void uploadSuccess();

    void showChannelNotExist();
}
