/*
 * Shows a single channel in a compact activity. onCreate injects dependencies, builds a toolbar
 * and a content frame in code, attaches BubblePresenter and places a ChannelFragment, first going
 * through the presenter's checkBeforeJump when a post is requested. The presenter calls back
 * through the BubbleMvpView methods to set the toolbar and report errors and unread posts. The
 * fragment callbacks either reload this channel in place or start MainActivity through
 * openInMainActivity. mInjected lets onDestroy detach the presenter only after injection
 * succeeded.
 */
package com.zalvono.dschat.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.work.WorkManager;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.exception.ApiException;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Query;
import com.zalvono.dschat.injection.component.ActivityComponent;
import com.zalvono.dschat.ui.fragment.ChannelFragment;
import com.zalvono.dschat.ui.fragment.CommentFragment;
import com.zalvono.dschat.ui.fragment.ProfileFragment;
import com.zalvono.dschat.ui.mvpview.BubbleMvpView;
import com.zalvono.dschat.ui.presenter.BubblePresenter;
import com.zalvono.dschat.util.ChatShortcutManager;
import com.zalvono.dschat.util.ErrorUtil;

import javax.inject.Inject;

/**
 * A conversation bubble: one channel (extras "channelId", "postId", "threadId"). Anything that
 * leads to another channel or to the channel's lists continues in MainActivity.
 */
public class BubbleActivity extends BaseActivity implements BubbleMvpView,
        ChannelFragment.Callbacks,
        CommentFragment.Callbacks,
        ProfileFragment.Callbacks {

    private static final String TAG_CHANNEL = "ChannelFragment";
    // Built in code; a fixed id lets the fragment manager restore the channel after recreation.
    private static final int ID_CONTENT = 0x7e0b0001;

    @Inject PreferencesHelper mPreferencesHelper;
    @Inject AccountManager mAccountManager;
    @Inject WorkManager mWorkManager;
    @Inject ChatShortcutManager mShortcutManager;
    @Inject BubblePresenter mPresenter;

    private Toolbar mToolbar;
    private int mChannelId;
    /**
     * Stays false when onCreate returns early without a component, so onDestroy then skips
     * detachView on a presenter that was never injected.
     */
    private boolean mInjected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityComponent component = getComponent(this);
        // Without an ActivityComponent nothing can be injected, so the activity closes before
        // building any views.
        if (component == null) {
            finish();
            return;
        }
        component.inject(this);
        mInjected = true;

        mToolbar = new Toolbar(this);
        // The listener reads mChannelId when clicked, so it sees the value set from the intent
        // further down.
        mToolbar.setNavigationOnClickListener(v -> openInMainActivity(mChannelId, -1, -1));
        FrameLayout content = new FrameLayout(this);
        content.setId(ID_CONTENT);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(mToolbar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        setSupportActionBar(mToolbar);

        mPresenter.attachView(this);

        Intent intent = getIntent();
        mChannelId = intent.getIntExtra("channelId", -1);
        // Only on first creation: after recreation the fragment manager restores the fragment in
        // ID_CONTENT by itself.
        if (savedInstanceState == null) {
            long postId = intent.getLongExtra("postId", -1);
            long threadId = intent.getLongExtra("threadId", -1);
            // A positive postId is checked by the presenter first and shown through
            // checkBeforeJumpSuccess. Otherwise the channel opens with postId -1; for example,
            // threadId 7 with no postId opens the channel with thread 7.
            if (postId > 0) {
                mPresenter.checkBeforeJump(mChannelId, postId, threadId);
            } else {
                showChannel(mChannelId, -1, threadId);
            }
        }
        // Runs on every creation, including recreation, so unread updates reach the new toolbar.
        mPresenter.observeUnread(mChannelId);
    }

    @Override
    protected void onDestroy() {
        if (mInjected) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    private void showChannel(int channelId, long postId, long threadId) {
        // A finishing activity gets no new fragment. commitAllowingStateLoss lets a call that
        // arrives after the state was saved go through instead of throwing.
        if (isFinishing()) return;
        getSupportFragmentManager().beginTransaction()
                .replace(ID_CONTENT, ChannelFragment.newInstance(channelId, postId, threadId), TAG_CHANNEL)
                .commitAllowingStateLoss();
    }

    private void openInMainActivity(int channelId, long postId, long threadId) {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK opens MainActivity in the task of its own affinity instead of the bubble's, and
        // SINGLE_TOP hands the intent to an instance already on top there.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("account", mPreferencesHelper.getAccount());
        intent.putExtra("channelId", channelId);
        // -1 marks no post or no thread, matching the defaults onCreate uses when it reads these
        // extras.
        intent.putExtra("postId", postId);
        intent.putExtra("threadId", threadId);
        startActivity(intent);
    }

    //region BubbleMvpView
    @Override
    public void showAuthError(ApiException apiException) {
        ErrorUtil.showError(this, apiException);
    }

    /**
     * The way out to the full app shows while other channels have unread posts.
     */
    @Override
    public void updateUnread(boolean hasUnread) {
        if (hasUnread) {
            mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        } else {
            mToolbar.setNavigationIcon(null);
        }
    }

    @Override
    public void checkBeforeJumpSuccess(int channelId, long postId, long threadId) {
        showChannel(channelId, postId, threadId);
    }

    @Override
    public void dismissFragmentWhenDisjoinChannel() {
        // The bubble holds only one channel, so leaving it ends the activity.
        finish();
    }
    //endregion

    //region ChannelFragment.Callbacks, CommentFragment.Callbacks, ProfileFragment.Callbacks
    @Override
    public void onJump(int channelId, long postId, boolean isGoHome) {
        // For the same channel, the fragment is replaced by one opened at postId with no thread;
        // isGoHome is not used.
        if (channelId == mChannelId) {
            showChannel(channelId, postId, -1);
        } else {
            openInMainActivity(channelId, postId, -1);
        }
    }

    @Override
    public void onSelectChannel(int channelId) {
        // Selecting the channel already shown does nothing.
        if (channelId != mChannelId) {
            openInMainActivity(channelId, -1, -1);
        }
    }

    @Override
    public void showTitle(String title) {
        mToolbar.setTitle(title);
    }

    @Override
    public void showEncrypt(boolean isShowEncrypt) {
        if (isShowEncrypt) {
            mToolbar.setLogo(R.drawable.status_encrypt_bg);
        } else {
            mToolbar.setLogo(null);
        }
    }

    @Override
    public void hideSubtitle() {
        mToolbar.setSubtitle(null);
    }

    @Override
    public void showDisabled(boolean isDisabled) {
        if (isDisabled) {
            // The subtitle also serves as the disabled-account notice, so hideSubtitle clears it
            // as well.
            mToolbar.setSubtitle(R.string.error_account_disabled);
        } else {
            mToolbar.setSubtitle(null);
        }
    }

    // The bubble has no channel menu; these lists belong to the full app.
    @Override
    public void showSearch(Query query) {
        // The query is not passed on; MainActivity receives only this channel.
        openInMainActivity(mChannelId, -1, -1);
    }

    @Override
    public void showPosts(int channelId) {
        openInMainActivity(channelId, -1, -1);
    }

    @Override
    public void showMentionMe(int channelId) {
        openInMainActivity(channelId, -1, -1);
    }

    @Override
    public void showBookmarks(int channelId) {
        openInMainActivity(channelId, -1, -1);
    }

    @Override
    public void showFiles(int channelId) {
        openInMainActivity(channelId, -1, -1);
    }

    @Override
    public void showUrls(int channelId) {
        openInMainActivity(channelId, -1, -1);
    }

    @Override
    public void showThreads(int channelId) {
        openInMainActivity(channelId, -1, -1);
    }

    @Override
    public void showReminder(int channelId) {
        openInMainActivity(channelId, -1, -1);
    }

    @Override
    public void showSchedulePost(int channelId) {
        openInMainActivity(channelId, -1, -1);
    }
    //endregion
}
