/*
 * Binds the profile edit fragment to its inflated layout. For each view id, bind looks up a
 * required view in the source, casts it and stores it in the target's field. It also attaches
 * listeners: clicks on the avatar and on the camera button call camera(), and finished edits of
 * nickname, email and description call the matching afterXChanged method. bind must run before the
 * fragment reads any of these fields, and unbind afterwards sets them back to null.
 */
package com.zalvono.dschat.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.material.textfield.TextInputLayout;
import com.zalvono.dschat.R;

/**
 * Works for any subclass of the fragment, since it only touches the package-visible fields and
 * public methods declared there.
 */
public class ProfileEditFragment$$ViewBinder<T extends ProfileEditFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted description names what is being bound, for the failure message when the id is
        // absent from the layout or the view has the wrong type.
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        // The avatar view is both stored and clickable, so tapping the picture opens the same
        // avatar options as the separate camera button bound at the end.
        view = (View) finder.findRequiredView(source, R.id.avatar, "field 'mAvatarView' and method 'camera'");
        target.mAvatarView = (ImageView) finder.castView(view, R.id.avatar, "field 'mAvatarView'");
        // The debouncing listener ignores further clicks that arrive before the first one has been
        // handled, so a double tap opens the option dialog once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.camera();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.nickname_input_Layout, "field 'mNicknameInputLayout'");
        target.mNicknameInputLayout = (TextInputLayout) finder.castView(view, R.id.nickname_input_Layout, "field 'mNicknameInputLayout'");
        // Only afterTextChanged forwards the event, and it passes the live Editable, so the
        // fragment can delete characters from it; such an edit fires this watcher again.
        view = (View) finder.findRequiredView(source, R.id.nickname, "field 'mNicknameText' and method 'afterNicknameChanged'");
        target.mNicknameText = (EditText) finder.castView(view, R.id.nickname, "field 'mNicknameText'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(
                    CharSequence p0, int p1, int p2, int p3
            ) {
            }

            @Override
            public void beforeTextChanged(
                    CharSequence p0, int p1, int p2, int p3
            ) {
            }

            @Override
            public void afterTextChanged(
                    Editable p0
            ) {
                target.afterNicknameChanged(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.email_input_Layout, "field 'mEmailInputLayout'");
        target.mEmailInputLayout = (TextInputLayout) finder.castView(view, R.id.email_input_Layout, "field 'mEmailInputLayout'");
        view = (View) finder.findRequiredView(source, R.id.email, "field 'mEmailText' and method 'afterEmailChanged'");
        target.mEmailText = (EditText) finder.castView(view, R.id.email, "field 'mEmailText'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(
                    CharSequence p0, int p1, int p2, int p3
            ) {
            }

            @Override
            public void beforeTextChanged(
                    CharSequence p0, int p1, int p2, int p3
            ) {
            }

            @Override
            public void afterTextChanged(
                    Editable p0
            ) {
                target.afterEmailChanged(p0);
            }
        });
        // Description text is watched too, but the fragment only needs to revalidate, so no
        // Editable is forwarded and newlines are left in place.
        view = (View) finder.findRequiredView(source, R.id.description, "field 'mDescriptionText' and method 'afterDescriptionChanged'");
        target.mDescriptionText = (EditText) finder.castView(view, R.id.description, "field 'mDescriptionText'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(
                    CharSequence p0, int p1, int p2, int p3
            ) {
            }

            @Override
            public void beforeTextChanged(
                    CharSequence p0, int p1, int p2, int p3
            ) {
            }

            @Override
            public void afterTextChanged(
                    Editable p0
            ) {
                target.afterDescriptionChanged();
            }
        });
        // The camera button has no field on the target; only its click is bound.
        view = (View) finder.findRequiredView(source, R.id.camera, "method 'camera'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.camera();
            }
        });
    }

    /**
     * Clears the view fields so the fragment holds no views after its view is destroyed; the
     * listeners set in bind stay attached to the views themselves.
     */
    @Override
    public void unbind(T target) {
        target.mToolbar = null;
        target.mAvatarView = null;
        target.mNicknameInputLayout = null;
        target.mNicknameText = null;
        target.mEmailInputLayout = null;
        target.mEmailText = null;
        target.mDescriptionText = null;
    }
}
