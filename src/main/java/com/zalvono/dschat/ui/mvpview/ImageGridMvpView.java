/*
 * Media grid callbacks: images, a progress call that takes a new width, selection changes as a set
 * of media ids, and the final selection as Uris.
 */
package com.zalvono.dschat.ui.mvpview;

import android.net.Uri;

import com.zalvono.dschat.data.model.MediaStoreImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public interface ImageGridMvpView extends MvpView {

    void showImages(List<MediaStoreImage> medias);

    void showProgress(int newWidth);

    void showError(Throwable t);

    void selectChange(Set<Long> selectMediaIds);

    void selectMedias(ArrayList<Uri> medias);

}
