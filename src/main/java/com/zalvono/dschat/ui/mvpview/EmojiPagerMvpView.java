/*
 * The same sticker, recent, empty and error callbacks as EmojiMvpView, without the per-post
 * reaction.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Sticker;

import java.util.List;

public interface EmojiPagerMvpView extends MvpView {

    void showStickers(List<Sticker> stickers);

    void showRecent(List<Sticker> stickers);

    void showEmpty();

    void showError(Throwable t);
}
