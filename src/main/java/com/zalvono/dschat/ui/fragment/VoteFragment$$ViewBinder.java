/*
 * Wires the views of a VoteFragment's inflated layout into its fields and click handlers, and
 * later clears those fields. bind looks up each required view by id in the source through the
 * Finder, casts it to the field's type and assigns it. It also attaches debounced click listeners
 * to the attachment row and the add-option view, and unbind nulls all thirteen fields that bind
 * set. bind must run before the fragment touches any of these fields, and unbind only after it
 * stops using them.
 */
package com.zalvono.dschat.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvono.dschat.R;

public class VoteFragment$$ViewBinder<T extends VoteFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted description is what the Finder reports if the id is absent from the layout or
        // the view has the wrong type, so it names the field that could not be bound.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'");
        target.mScrollView = finder.castView(view, R.id.scroll_view, "field 'mScrollView'");
        view = finder.findRequiredView(source, R.id.expire_time, "field 'mExpireText'");
        target.mExpireText = finder.castView(view, R.id.expire_time, "field 'mExpireText'");
        view = finder.findRequiredView(source, R.id.title_layout, "field 'mTitleLayout'");
        target.mTitleLayout = finder.castView(view, R.id.title_layout, "field 'mTitleLayout'");
        view = finder.findRequiredView(source, R.id.title, "field 'mTitleText'");
        target.mTitleText = finder.castView(view, R.id.title, "field 'mTitleText'");
        view = finder.findRequiredView(source, R.id.property_layout, "field 'mPropertyLayout'");
        // mPropertyLayout is a plain View, so the found view is assigned directly without a cast;
        // mPropertyLine below is handled the same way.
        target.mPropertyLayout = view;

        view = finder.findRequiredView(source, R.id.property_anonymous, "field 'mAnonymousView'");
        target.mAnonymousView = finder.castView(view, R.id.property_anonymous, "field 'mAnonymousView'");
        view = finder.findRequiredView(source, R.id.property_line, "field 'mPropertyLine'");
        target.mPropertyLine = view;

        view = finder.findRequiredView(source, R.id.property_multiple, "field 'mMultipleView'");
        target.mMultipleView = finder.castView(view, R.id.property_multiple, "field 'mMultipleView'");

        // The description names both the field and the click method because this one view feeds
        // both of them.
        view = finder.findRequiredView(source, R.id.attachment_layout, "field 'mAttachmentLayout' and method 'onClickAttachment'");
        target.mAttachmentLayout = finder.castView(view, R.id.attachment_layout, "field 'mAttachmentLayout'");
        // Debounces rapid repeated taps, so a quick double tap on the attachment row calls
        // onClickAttachment once rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAttachment();
            }
        });

        view = finder.findRequiredView(source, R.id.attachment, "field 'mAttachmentView'");
        target.mAttachmentView = finder.castView(view, R.id.attachment, "field 'mAttachmentView'");
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.add_option, "field 'mAddOptionView' and method 'addChoice'");
        target.mAddOptionView = finder.castView(view, R.id.add_option, "field 'mAddOptionView'");
        // The same debounced pattern, so one burst of taps opens a single add-choice dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addChoice();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mToolbar = null;
        target.mScrollView = null;
        target.mExpireText = null;
        target.mTitleLayout = null;
        target.mTitleText = null;
        target.mPropertyLayout = null;
        target.mAnonymousView = null;
        target.mPropertyLine = null;
        target.mMultipleView = null;
        target.mAttachmentLayout = null;
        target.mAttachmentView = null;
        target.mRecyclerView = null;
        target.mAddOptionView = null;
    }
}
