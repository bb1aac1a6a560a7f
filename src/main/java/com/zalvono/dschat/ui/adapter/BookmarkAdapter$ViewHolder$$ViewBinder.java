/*
 * Extends the avatar binder to cover the whole bookmark card. super.bind fills the avatar fields
 * first; then this binder sets the message, unsafe-url and url fields and attaches debounced
 * listeners to the unsafe-url, file, vote and more views. Those listeners call onUnSafeUrlClick,
 * open, onVoteClick and option(v) on the holder. unbind clears the inherited fields first and then
 * its own. The file, vote and more views are looked up only for their listeners and are not stored
 * on the holder.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;
import com.zalvono.dschat.widget.UrlsView;

public class BookmarkAdapter$ViewHolder$$ViewBinder<T extends BookmarkAdapter.ViewHolder> extends BookmarkAdapter$AvatarHolder$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        target.messageView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.message, "field 'messageView'"), R.id.message, "field 'messageView'");
        View view = (View) finder.findRequiredView(source, R.id.unsafe_url_layout, "field 'unsafeUrlLayout' and method 'onUnSafeUrlClick'");
        // unsafeUrlLayout is declared as a plain View, so it is assigned without a castView step.
        target.unsafeUrlLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUnSafeUrlClick();
            }
        });
        target.urlsView = (UrlsView) finder.castView((View) finder.findRequiredView(source, R.id.urls, "field 'urlsView'"), R.id.urls, "field 'urlsView'");
        View file_layout = finder.findRequiredView(source, R.id.file_layout, "method 'open'");
        file_layout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.open();
            }
        });
        View vote_layout = finder.findRequiredView(source, R.id.vote_layout, "method 'onVoteClick'");
        vote_layout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onVoteClick();
            }
        });
        View more_click = finder.findRequiredView(source, R.id.more_click, "method 'option'");
        more_click.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed on because option uses it as the anchor for the
                // action sheet.
                target.option(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.messageView = null;
        target.unsafeUrlLayout = null;
        target.urlsView = null;
    }
}
