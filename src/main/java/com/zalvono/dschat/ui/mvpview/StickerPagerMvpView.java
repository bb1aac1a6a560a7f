/*
 * Callbacks for a paged sticker view, where all stickers and recent stickers arrive as separate
 * lists, plus empty and error states.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Sticker;

import java.util.List;

public interface StickerPagerMvpView extends MvpView {

    void showStickers(List<Sticker> stickers);

    void showRecent(List<Sticker> recents);

    void showEmpty();

    void showError(Throwable e);

}
