/*
 * Callbacks that hand a sticker screen a list of stickers, an empty state or an error.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Sticker;

import java.util.List;

public interface StickerMvpView extends MvpView {

    void showStickers(List<Sticker> stickers);

    void showEmpty();

    void showError(Throwable e);

}
