/*
 * Finds the passphrase fragment's input layout and text field by id and stores them. It also adds
 * a text watcher that sends every finished edit to the fragment's afterInputChanged. Unbind clears
 * both fields.
 */
package com.zalvono.dschat.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

public class PassphraseFragment$$ViewBinder<T extends PassphraseFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.password_Layout, "field 'mPasswordInputLayout'");
        target.mPasswordInputLayout = finder.castView(view, R.id.password_Layout, "field 'mPasswordInputLayout'");
        // The view is cast both for the field and for the watcher, so the password id must name a
        // TextView.
        view = finder.findRequiredView(source, R.id.password, "field 'mPasswordText' and method 'afterInputChanged'");
        target.mPasswordText = finder.castView(view, R.id.password, "field 'mPasswordText'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            // Only this callback forwards; the other two are empty. The fragment therefore gets
            // the Editable after the change and may edit it in place.
            @Override public void afterTextChanged(Editable editable) {
                target.afterInputChanged(editable);
            }
        });
    }

    @Override public void unbind(T target) {
        target.mPasswordInputLayout = null;
        target.mPasswordText = null;
    }
}
