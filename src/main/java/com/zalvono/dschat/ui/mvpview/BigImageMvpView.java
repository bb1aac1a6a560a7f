/*
 * Callbacks for a media picker view: the loaded images, the set of selected media ids after each
 * change, and the chosen media as content Uris.
 */
package com.zalvono.dschat.ui.mvpview;

import android.net.Uri;

import com.zalvono.dschat.data.model.MediaStoreImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public interface BigImageMvpView extends MvpView {

    void selectChange(Set<Long> selectIds);

    void selectMedias(ArrayList<Uri> medias);

    void showImages(List<MediaStoreImage> images);

    void showError(Throwable t);
}
