/*
 * A dialog form that collects a channel name and description and asks the presenter to promote the
 * channel whose id was given to newInstance. afterInputChanged checks the title on every edit,
 * sets the input error and enables or disables the done menu item. done reads both fields, calls
 * promoteChannel and shows a progress dialog. The presenter reports back through promoteSuccess,
 * showError or dismissFragmentWhenDisjoinChannel. A parent fragment that implements Callbacks is
 * told when promotion succeeds; without one the form still works but notifies nobody.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.ui.mvpview.PromoteChannelMvpView;
import com.zalvono.dschat.ui.presenter.PromoteChannelPresenter;
import com.zalvono.dschat.util.ChatUtil;
import com.zalvono.dschat.util.ErrorUtil;

import javax.inject.Inject;

public class PromoteChannelFragment extends BaseDialogFragment implements PromoteChannelMvpView {

    private final static String TAG = "PromoteChannelFragment";
    @Inject
    PromoteChannelPresenter mPresenter;
    @Inject
    PreferencesHelper mPreferencesHelper;
    Toolbar mToolbar;
    TextInputLayout mTitleInputLayout;
    EditText mTitleText;
    EditText mDescriptionText;
    /**
     * Stays null unless the parent fragment implements Callbacks; the host activity is never
     * checked.
     */
    private Callbacks mCallbacks;
    private ProgressDialog mProgressDialog;

    /**
     * The id is stored under "channelId", the key done reads back.
     */
    public static PromoteChannelFragment newInstance(int channelId) {
        PromoteChannelFragment fragment = new PromoteChannelFragment();
        Bundle args = new Bundle();
        args.putInt("channelId", channelId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With no arguments, done returns without calling the presenter or showing progress.
     */
    public static PromoteChannelFragment newInstance() {
        return new PromoteChannelFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if (parent != null && parent instanceof Callbacks) {
            mCallbacks = (Callbacks) parent;
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_DialogWhenLarge);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_promote_channel, container, false);
        ButterKnife.bind(this, v);
        mPresenter.attachView(this);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                View rootView = view.getRootView();
                rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        });

        // The listener returns true for every item, so any menu click counts as handled; only the
        // done item does anything.
        mToolbar.inflateMenu(R.menu.menu_create_channel);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.done) {
                    done();
                }
                return true;
            }
        });

        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.processing));
        // Back cancels the progress dialog and asks the presenter to cancel the pending promotion;
        // a touch outside does not.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mPresenter.cancel("promote_channel");
            }
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
        ButterKnife.unbind(this);
    }

    /**
     * Called by the bound TextWatcher after each edit. Only the last character is checked, so
     * pressing Enter is undone at once. That deletion fires the watcher again, and the second pass
     * finds no trailing newline and goes on to validate.
     */
    public void afterInputChanged(Editable title) {
        // Disable new line
        if (title.length() > 0 && title.charAt(title.length() - 1) == '\n') {
            title.delete(title.length() - 1, title.length());
        }
        boolean enable = true;
        String titleStr = title.toString();
        // Rules in order: an empty title gives the required error, a title that fails
        // ChatUtil.validateChannelName or contains a space gives the invalid-name error, and
        // anything else clears the error. For example, "my channel" is rejected for its space.
        if (titleStr.length() == 0) {
            enable = false;
            mTitleInputLayout
                    .setError(getString(R.string.is_required, getString(R.string.channel_name)));
        } else if (!ChatUtil.validateChannelName(titleStr) || titleStr.contains(" ")) {
            enable = false;
            mTitleInputLayout.setError(getString(R.string.error_invalid_name));
        } else {
            mTitleInputLayout.setError(null);
        }

        // Disable the "done" button if input is not ready
        MenuItem item = mToolbar.getMenu().findItem(R.id.done);
        // When the toolbar has no done item, only the error text is updated.
        if (null != item) {
            item.setEnabled(enable);
        }
    }

    @Override public void showError(Throwable throwable) {
        // Unlike ProfileFragment, the progress dialog is dismissed here, not hidden.
        mProgressDialog.dismiss();
        ErrorUtil.showError(getContext(), throwable);
    }

    @Override
    public void promoteSuccess() {
        // The parent is notified before the progress dialog and this dialog close.
        if (mCallbacks != null) {
            mCallbacks.onChannelPromoted();
        }
        mProgressDialog.dismiss();
        dismiss();
    }

    @Override
    public void dismissFragmentWhenDisjoinChannel() {
        // commitAllowingStateLoss lets the removal go through without throwing even if the host
        // has already saved its state.
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            manager.beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The title is not checked again here; it depends on afterInputChanged having disabled the
     * done item for bad input. Without arguments nothing happens, and no progress dialog appears.
     */
    private void done() {
        String title = mTitleText.getText().toString();
        String description = mDescriptionText.getText().toString();
        Bundle args = getArguments();
        if (null != args) {
            int channelId = args.getInt("channelId");
            mPresenter.promoteChannel(channelId, title, description);
            mProgressDialog.show();
        }
    }

    /**
     * Implemented by a parent fragment that wants to know when promotion has succeeded.
     */
    public interface Callbacks {
        void onChannelPromoted();
    }
}
