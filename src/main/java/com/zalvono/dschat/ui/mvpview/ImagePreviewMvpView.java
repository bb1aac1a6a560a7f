/*
 * Declares the same five callbacks as ImageGridMvpView: images, progress with a new width, errors,
 * selected ids as a Long set, and the chosen media as Uris.
 */
package com.zalvono.dschat.ui.mvpview;

import android.net.Uri;

import com.zalvono.dschat.data.model.MediaStoreImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public interface ImagePreviewMvpView extends MvpView {

    void showImages(List<MediaStoreImage> medias);

    void showProgress(int newWidth);

    void showError(Throwable t);

    void selectChange(Set<Long> selectIds);

    void selectMedias(ArrayList<Uri> medias);

}
