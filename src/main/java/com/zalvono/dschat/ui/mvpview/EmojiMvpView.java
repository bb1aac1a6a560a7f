/*
 * Sticker picker callbacks: all stickers and recent ones as separate lists, plus a Reaction
 * applied to a post identified by id.
 */
package com.zalvono.dschat.ui.mvpview;

import com.zalvono.dschat.data.model.Reaction;
import com.zalvono.dschat.data.model.Sticker;

import java.util.List;

public interface EmojiMvpView extends MvpView {

    void showStickers(List<Sticker> stickers);

    void showRecent(List<Sticker> stickers);

    void showEmpty();

    void showError(Throwable t);

    void setPostEmoji(long postId, Reaction response);
}
