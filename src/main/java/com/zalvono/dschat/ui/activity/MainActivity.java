/*
 * Builds the whole main screen in code: a DrawerLayout whose start drawer holds the channel list
 * and whose body is a row of two panes. The content pane is a toolbar with an embedded SearchView
 * over one fragment container, and the side panel is a second toolbar over a second container.
 * Fragments report back through the many Callbacks interfaces, and almost every callback ends in
 * showChannel, enterSearch, openPanel or closePanel, which swap the fragment in one container and
 * adjust the toolbar, drawer and panel visibility. The presenter is attached in onCreate and
 * detached in onDestroy. Between checkBeforeJump and its answer (checkBeforeJumpSuccess or
 * showError) the shared progress dialog is shown. The entered channel id kept in preferences lets
 * a fresh start and back from search land on the last channel.
 */
package com.zalvono.dschat.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.work.WorkManager;

import com.zalvono.dschat.Common;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.exception.ApiException;
import com.zalvono.dschat.data.exception.UserDisabledException;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Query;
import com.zalvono.dschat.injection.component.ActivityComponent;
import com.zalvono.dschat.ui.fragment.AnonymousInviteFragment;
import com.zalvono.dschat.ui.fragment.BookmarkFragment;
import com.zalvono.dschat.ui.fragment.ChannelFragment;
import com.zalvono.dschat.ui.fragment.ChannelSettingFragment;
import com.zalvono.dschat.ui.fragment.ChatBotFragment;
import com.zalvono.dschat.ui.fragment.CommentFragment;
import com.zalvono.dschat.ui.fragment.CommentsFragment;
import com.zalvono.dschat.ui.fragment.DrawerFragment;
import com.zalvono.dschat.ui.fragment.FileFragment;
import com.zalvono.dschat.ui.fragment.MentionFragment;
import com.zalvono.dschat.ui.fragment.NamedChannelFragment;
import com.zalvono.dschat.ui.fragment.PostFragment;
import com.zalvono.dschat.ui.fragment.ProfileFragment;
import com.zalvono.dschat.ui.fragment.ReminderFragment;
import com.zalvono.dschat.ui.fragment.SearchChannelFragment;
import com.zalvono.dschat.ui.fragment.SearchFragment;
import com.zalvono.dschat.ui.fragment.TabBookmarkFragment;
import com.zalvono.dschat.ui.fragment.TabPostFragment;
import com.zalvono.dschat.ui.fragment.UrlFragment;
import com.zalvono.dschat.ui.mvpview.MainMvpView;
import com.zalvono.dschat.ui.presenter.MainPresenter;
import com.zalvono.dschat.util.ActivityUtil;
import com.zalvono.dschat.util.AlertDialogFragment;
import com.zalvono.dschat.util.AppUpdateManager;
import com.zalvono.dschat.util.ChatShortcutManager;
import com.zalvono.dschat.util.DeviceUtil;
import com.zalvono.dschat.util.ErrorUtil;
import com.zalvono.dschat.util.KeyboardUtil;
import com.zalvono.dschat.util.PixelUtil;
import com.zalvono.dschat.util.UDCHelper;

import javax.inject.Inject;

/**
 * The main screen: the channel drawer, the channel (or search) pane, and a side panel for the
 * lists a channel opens (pinned posts, files, links, threads, bookmarks, reminders, scheduled
 * posts, a search result in context). On phones the panel covers the channel pane; on tablets
 * both are shown side by side.
 * Opened with the extras "account", "channelId", "postId" and "threadId"; notifications reuse the
 * running instance through onNewIntent.
 */
public class MainActivity extends BaseActivity implements MainMvpView,
        DrawerFragment.Callbacks,
        ChannelFragment.Callbacks,
        CommentFragment.Callbacks,
        CommentsFragment.Callbacks,
        MentionFragment.Callbacks,
        ReminderFragment.Callbacks,
        PostFragment.Callbacks,
        BookmarkFragment.Callbacks,
        FileFragment.Callbacks,
        UrlFragment.Callbacks,
        SearchFragment.Callbacks,
        SearchChannelFragment.Callbacks,
        TabPostFragment.Callbacks,
        TabBookmarkFragment.Callbacks,
        NamedChannelFragment.Callbacks,
        ChatBotFragment.Callbacks,
        ProfileFragment.Callbacks,
        AnonymousInviteFragment.Callbacks,
        ChannelSettingFragment.Callbacks,
        AlertDialogFragment.ClickCallbacks {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Fragment tags: the channel and search fragments share the content container, so the
     * TAG_SEARCH lookup is how isInSearch and onCreate tell which one is there, and the TAG_ALERT
     * lookup keeps alerts from stacking.
     */
    private static final String TAG_DRAWER = "DrawerFragment";
    private static final String TAG_CHANNEL = "ChannelFragment";
    private static final String TAG_SEARCH = "SearchFragment";
    private static final String TAG_PANEL = "PanelFragment";
    private static final String TAG_ALERT = "MainAlert";

    // The screen is built in code; fixed ids let the fragment manager find the containers again
    // after the activity is recreated.
    private static final int ID_CONTENT = 0x7e0a0001;
    private static final int ID_PANEL = 0x7e0a0002;
    private static final int ID_DRAWER = 0x7e0a0003;

    /**
     * Passed through PixelUtil.convertDpToPixel and cast to int to give the drawer frame's layout
     * width.
     */
    private static final float DRAWER_WIDTH_DP = 300;

    /**
     * Filled by component.inject in onCreate; none of these may be touched before that.
     */
    @Inject MainPresenter mPresenter;
    @Inject AccountManager mAccountManager;
    @Inject PreferencesHelper mPreferencesHelper;
    @Inject WorkManager mWorkManager;
    @Inject AppUpdateManager mAppUpdateManager;
    @Inject ChatShortcutManager mShortcutManager;

    private DrawerLayout mDrawerLayout;
    private LinearLayout mContentLayout;
    private LinearLayout mPanelLayout;
    private Toolbar mToolbar;
    private Toolbar mPanelToolbar;
    private SearchView mSearchView;
    private ActionBarDrawerToggle mDrawerToggle;
    private ProgressDialog mProgressDialog;
    /**
     * True only once injection succeeded; when onCreate leaves early for the login screen it stays
     * false, so onNewIntent and onDestroy skip the presenter and the progress dialog, which were
     * never set up.
     */
    private boolean mInjected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityComponent component = getComponent(this);
        if (component == null) {
            // No account is stored any more, e.g. after a logout from another task.
            ActivityUtil.navigateToLoginActivity(this);
            finish();
            return;
        }
        component.inject(this);
        mInjected = true;

        // The view must be built before setSupportActionBar and the drawer toggle, because
        // buildContentView is what assigns mToolbar and mDrawerLayout.
        setContentView(buildContentView());
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Both description strings are app_name; opening the drawer also records the time through
        // UDCHelper.setDrawerOpenTime.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                UDCHelper.setDrawerOpenTime();
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // One indeterminate dialog is reused for every post check; cancelling it asks the
        // presenter to cancel its SUB_CHECK_JUMP work.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(getString(R.string.processing));
        mProgressDialog.setOnCancelListener(dialog -> mPresenter.cancel(MainPresenter.SUB_CHECK_JUMP));

        // Attached before handleIntent runs, because a post named in the first intent is checked
        // through the presenter.
        mPresenter.attachView(this);
        mPresenter.recordApiMaxVersion();
        // The socket's version may have come before the presenter was attached to hear it.
        checkIsNeedToUpdateApp();

        FragmentManager fm = getSupportFragmentManager();
        // Only a fresh start adds the drawer fragment and reads the launch intent; on recreation
        // the fragment manager restores every fragment into its container by id.
        if (savedInstanceState == null) {
            fm.beginTransaction()
                    .replace(ID_DRAWER, DrawerFragment.newInstance(), TAG_DRAWER)
                    .commit();
            handleIntent(getIntent(), true);
        } else {
            // The fragment manager has put the panes back; only their frames need restoring.
            if (fm.findFragmentById(ID_PANEL) != null) {
                showPanelLayout(true);
            }
            if (fm.findFragmentByTag(TAG_SEARCH) != null) {
                showSearchView(true);
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Null when onCreate finished early for lack of an account.
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current; isFirst is false, so a later intent without a channel
        // leaves the current screen alone.
        setIntent(intent);
        if (mInjected) {
            handleIntent(intent, false);
        }
    }

    @Override
    protected void onDestroy() {
        if (mInjected) {
            mPresenter.detachView();
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back unwinds in a fixed order: the open drawer, then the side panel, then search
        // (returning to the last entered channel), and only then the activity itself.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (isPanelShown()) {
            closePanel();
        } else if (isInSearch()) {
            showChannel(mPreferencesHelper.getEnteredChannelId(), -1, -1);
        } else {
            super.onBackPressed();
        }
    }

    private View buildContentView() {
        // The search view lives inside the main toolbar and stays hidden until search mode, so the
        // title and the search field share one bar.
        mToolbar = new Toolbar(this);
        mSearchView = new SearchView(this);
        mSearchView.setVisibility(View.GONE);
        mToolbar.addView(mSearchView, new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout content = new FrameLayout(this);
        content.setId(ID_CONTENT);
        mContentLayout = new LinearLayout(this);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        mContentLayout.addView(mToolbar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the fragment container take all the height left under the
        // toolbar.
        mContentLayout.addView(content, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        mPanelToolbar = new Toolbar(this);
        mPanelToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        mPanelToolbar.setNavigationOnClickListener(v -> closePanel());
        FrameLayout panel = new FrameLayout(this);
        panel.setId(ID_PANEL);
        mPanelLayout = new LinearLayout(this);
        mPanelLayout.setOrientation(LinearLayout.VERTICAL);
        mPanelLayout.setVisibility(View.GONE);
        mPanelLayout.addView(mPanelToolbar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mPanelLayout.addView(panel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout main = new LinearLayout(this);
        main.setOrientation(LinearLayout.HORIZONTAL);
        // Equal weights split the width in half while both panes are visible; once the panel is
        // GONE the content pane takes the full width.
        main.addView(mContentLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        main.addView(mPanelLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        FrameLayout drawer = new FrameLayout(this);
        drawer.setId(ID_DRAWER);
        drawer.setBackgroundResource(R.color.window_background);
        DrawerLayout.LayoutParams drawerParams = new DrawerLayout.LayoutParams(
                (int) PixelUtil.convertDpToPixel(DRAWER_WIDTH_DP, this), ViewGroup.LayoutParams.MATCH_PARENT);
        drawerParams.gravity = Gravity.START;

        // The body is added before the drawer frame; DrawerLayout expects its main content as the
        // first child and treats the START-gravity child as the drawer.
        mDrawerLayout = new DrawerLayout(this);
        mDrawerLayout.addView(main, new DrawerLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mDrawerLayout.addView(drawer, drawerParams);
        return mDrawerLayout;
    }

    /**
     * A notification or shortcut names a channel, and possibly a post and its thread. A post is
     * checked first (still joined, post still there) before the channel opens on it.
     */
    private void handleIntent(Intent intent, boolean isFirst) {
        // Missing extras default to -1, and only positive ids count as given.
        int channelId = intent.getIntExtra("channelId", -1);
        long postId = intent.getLongExtra("postId", -1);
        long threadId = intent.getLongExtra("threadId", -1);

        // With a post named, a first launch still opens the last entered channel underneath so the
        // screen is not empty while the post is checked; a successful check replaces it.
        if (channelId > 0 && postId > 0) {
            if (isFirst) {
                showChannel(mPreferencesHelper.getEnteredChannelId(), -1, -1);
            }
            checkBeforeJump(channelId, postId, threadId);
        } else if (channelId > 0) {
            showChannel(channelId, -1, threadId);
        } else if (isFirst) {
            showChannel(mPreferencesHelper.getEnteredChannelId(), -1, -1);
        }
    }

    /**
     * Opens the channel in the main pane; the channel opens its thread itself when threadId is
     * set. The pane stack is reset, so back from a channel leaves the app.
     */
    private void showChannel(int channelId, long postId, long threadId) {
        // Does nothing once the activity is finishing, since jump and checkBeforeJumpSuccess call
        // in here from presenter results.
        if (isFinishing()) return;
        // Stored first, so back from search and the next fresh start return to this channel.
        mPreferencesHelper.putEnteredChannelId(channelId);
        showSearchView(false);
        closePanel();
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }

        FragmentManager fm = getSupportFragmentManager();
        // commitAllowingStateLoss lets a jump from an intent or async result go through even after
        // state was saved; nothing is put on the back stack.
        fm.beginTransaction()
                .replace(ID_CONTENT, ChannelFragment.newInstance(channelId, postId, threadId), TAG_CHANNEL)
                .commitAllowingStateLoss();
        // invalidateActivated lets the drawer refresh its active entry after the content changed.
        invalidateDrawer();
    }

    private void enterSearch(Query query) {
        // Marks search mode in preferences; isInSearch itself tests for the fragment tag, not this
        // flag.
        mPreferencesHelper.setInSearch(true);
        closePanel();
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
        showSearchView(true);
        // A null query becomes Query.EMPTY, so the search fragment always gets one.
        getSupportFragmentManager().beginTransaction()
                .replace(ID_CONTENT, SearchFragment.newInstance(query != null ? query : Query.EMPTY), TAG_SEARCH)
                .commitAllowingStateLoss();
        invalidateDrawer();
    }

    private boolean isInSearch() {
        // Search mode is read from the fragment tag in the content container, so it survives
        // recreation without extra state.
        return getSupportFragmentManager().findFragmentByTag(TAG_SEARCH) != null;
    }

    private void showSearchView(boolean show) {
        mSearchView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // Title, subtitle and logo are cleared so only the search field shows; showTitle and
            // showEncrypt refuse to refill them while in search.
            mToolbar.setTitle(null);
            mToolbar.setSubtitle(null);
            mToolbar.setLogo(null);
        } else {
            // Leaving search drops the listener the search fragment set and clears its text, so no
            // old query shows or is delivered next time.
            mSearchView.setOnQueryTextListener(null);
            mSearchView.setQuery("", false);
            mSearchView.clearFocus();
        }
    }

    private void invalidateDrawer() {
        Fragment drawer = getSupportFragmentManager().findFragmentByTag(TAG_DRAWER);
        // instanceof also covers a drawer fragment that is not yet added, when the lookup returns
        // null.
        if (drawer instanceof DrawerFragment) {
            ((DrawerFragment) drawer).invalidateActivated();
        }
    }

    private void openPanel(Fragment fragment) {
        // Title and menu are reset before the new fragment sets its own through showPaneTitle and
        // showPanelMenu.
        mPanelToolbar.setTitle(null);
        clearPanelMenu();
        getSupportFragmentManager().beginTransaction()
                .replace(ID_PANEL, fragment, TAG_PANEL)
                .commitAllowingStateLoss();
        showPanelLayout(true);
    }

    private void closePanel() {
        KeyboardUtil.hideKeyboard(this);
        // Callable with no panel open: the remove is skipped and only the menu and frame are
        // reset.
        Fragment panel = getSupportFragmentManager().findFragmentById(ID_PANEL);
        if (panel != null) {
            getSupportFragmentManager().beginTransaction().remove(panel).commitAllowingStateLoss();
        }
        clearPanelMenu();
        showPanelLayout(false);
    }

    private boolean isPanelShown() {
        // The frame's visibility, not the fragment, decides whether back closes the panel; the
        // null check covers a call before buildContentView ran.
        return mPanelLayout != null && mPanelLayout.getVisibility() == View.VISIBLE;
    }

    // On a phone the panel takes the whole screen while it is open.
    private void showPanelLayout(boolean show) {
        mPanelLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        boolean hideContent = show && DeviceUtil.isMobile(this);
        mContentLayout.setVisibility(hideContent ? View.GONE : View.VISIBLE);
    }

    private void showAlert(int requestCode, int messageResId) {
        FragmentManager fm = getSupportFragmentManager();
        // At most one alert at a time: a further error while one shows is dropped, and none is
        // shown once state is saved, since DialogFragment.show would throw then.
        if (fm.findFragmentByTag(TAG_ALERT) != null || fm.isStateSaved()) {
            return;
        }
        new AlertDialogFragment.Builder(this, requestCode)
                .setTitle(R.string.error)
                .setMessage(messageResId)
                .setPositiveButton(R.string.str_ok)
                .setCancelable(false)
                .build()
                .show(fm, TAG_ALERT);
    }

    //region MainMvpView
    @Override
    public void showError(Throwable t) {
        // hide, not dismiss, keeps the dialog for the next checkBeforeJump.
        mProgressDialog.hide();
        // A disabled account (or guest access switched off for a guest) cannot go on: the user
        // is logged out once the message is confirmed.
        if (t instanceof UserDisabledException) {
            showAlert(Common.DIALOG_REQUEST_FORCE_LOGOUT, R.string.error_account_disabled);
        } else if (t instanceof ApiException && ((ApiException) t).getError() == 504
                && "SYNO.Chat.User".equals(((ApiException) t).apiName())) {
            showAlert(Common.DIALOG_REQUEST_FORCE_LOGOUT, ((ApiException) t).getResId());
        } else {
            ErrorUtil.showError(this, t);
        }
    }

    /**
     * Failed relogins mark the settings entry; only the message is shown here, once.
     */
    @Override
    public void showAuthError(ApiException e) {
        if (e == null) return;
        // REQUEST_CODE_NONE makes the OK button do nothing in onDialogButtonClicked.
        showAlert(AlertDialogFragment.REQUEST_CODE_NONE, e.getResId());
    }

    @Override
    public void jump(int channelId, long postId, long threadId) {
        showChannel(channelId, postId, threadId);
    }

    @Override
    public void doAuthComplete() {
        mProgressDialog.hide();
    }

    @Override
    public void checkBeforeJump(int channelId, long postId, long threadId) {
        // The dialog stays up until checkBeforeJumpSuccess or showError hides it.
        mProgressDialog.show();
        mPresenter.checkBeforeJump(channelId, postId, threadId);
    }

    @Override
    public void checkBeforeJumpSuccess(Post post) {
        mProgressDialog.hide();
        // Channel, post and thread come from the checked post rather than from the intent.
        showChannel(post.channelId(), post.postId(), post.threadId());
    }

    @Override
    public void enterChannel(int channelId) {
        showChannel(channelId, -1, -1);
    }

    /**
     * Asked once per new server socket version; an offered update is downloaded by the update
     * manager, which notifies when it is ready.
     */
    @Override
    public void checkIsNeedToUpdateApp() {
        if (!mPreferencesHelper.getIsNeedToCheckUpdateApp()) {
            return;
        }
        // Cleared before checking, so the check is not repeated for this version even if no update
        // is offered.
        mPreferencesHelper.putIsNeedToCheckUpdateApp(false);
        if (mAppUpdateManager.checkUpdate()) {
            mAppUpdateManager.downloadUpdate();
        }
    }
    //endregion

    //region AlertDialogFragment.ClickCallbacks
    @Override
    public void onDialogButtonClicked(int requestCode, int buttonType) {
        // The force-logout alert is not cancelable and has only one button, so its click always
        // logs out.
        if (requestCode == Common.DIALOG_REQUEST_FORCE_LOGOUT) {
            ErrorUtil.logout(this, mAccountManager, mPreferencesHelper, mWorkManager, mShortcutManager);
        }
    }
    //endregion

    //region DrawerFragment.Callbacks, and channel selection of the dialogs over the main screen
    @Override
    public void onSelectChannel(int channelId) {
        showChannel(channelId, -1, -1);
    }

    @Override
    public void onEnterSearch() {
        enterSearch(Query.EMPTY);
    }
    //endregion

    //region ChannelFragment.Callbacks
    @Override
    public void onJump(int channelId, long postId, boolean isGoHome) {
        showChannel(channelId, postId, -1);
    }

    @Override
    public void showTitle(String title) {
        // Channel titles are ignored while search owns the toolbar.
        if (isInSearch()) return;
        mToolbar.setTitle(title);
    }

    @Override
    public void showEncrypt(boolean isShowEncrypt) {
        if (isInSearch()) return;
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
            mToolbar.setSubtitle(R.string.error_account_disabled);
        } else {
            mToolbar.setSubtitle(null);
        }
    }

    @Override
    public void showSearch(Query query) {
        enterSearch(query);
    }

    @Override
    public void showPosts(int channelId) {
        openPanel(TabPostFragment.newInstance(channelId, TabPostFragment.TAB_POST));
    }

    @Override
    public void showFiles(int channelId) {
        openPanel(TabPostFragment.newInstance(channelId, TabPostFragment.TAB_FILE));
    }

    @Override
    public void showUrls(int channelId) {
        openPanel(TabPostFragment.newInstance(channelId, TabPostFragment.TAB_URL));
    }

    @Override
    public void showThreads(int channelId) {
        openPanel(TabBookmarkFragment.newInstance(channelId, TabBookmarkFragment.TAB_THREADS));
    }

    /**
     * Servers with thread subscriptions keep bookmarks on the second tab; older ones on the first.
     */
    @Override
    public void showBookmarks(int channelId) {
        int index = mAccountManager.isSupportSubscribeApi()
                ? TabBookmarkFragment.TAB_MENTION
                : TabBookmarkFragment.TAB_BOOKMARK_OLD;
        openPanel(TabBookmarkFragment.newInstance(channelId, index));
    }

    @Override
    public void showMentionMe(int channelId) {
        openPanel(TabBookmarkFragment.newInstance(channelId, TabBookmarkFragment.TAB_BOOKMARK_NEW));
    }

    @Override
    public void showReminder(int channelId) {
        openPanel(TabBookmarkFragment.newInstance(channelId, TabBookmarkFragment.TAB_REMINDER));
    }

    @Override
    public void showSchedulePost(int channelId) {
        openPanel(TabBookmarkFragment.newInstance(channelId, TabBookmarkFragment.TAB_SCHEDULE_POST));
    }
    //endregion

    //region jumps from the lists (threads, mentions, reminders, posts, bookmarks, files, links)
    @Override
    public void onJump(int channelId, long postId) {
        showChannel(channelId, postId, -1);
    }

    @Override
    public void onJump(int channelId, long postId, long threadId) {
        showChannel(channelId, postId, threadId);
    }
    //endregion

    //region SearchFragment.Callbacks
    @Override
    public void showSearchChannel(int channelId, long postId, long threadId) {
        // Shows a search hit in context in the side panel, leaving the result list in the content
        // pane.
        openPanel(SearchChannelFragment.newInstance(channelId, postId, threadId));
    }

    @Override
    public void onJump(int channelId, long postId, long threadId, boolean isMyself) {
        showChannel(channelId, postId, threadId);
    }

    @Override
    public void onSearch() {
        // A new search closes the context panel of the previous results.
        KeyboardUtil.hideKeyboard(this);
        closePanel();
    }

    @Override
    public SearchView searchView() {
        // Handed to the search fragment so it can set its own query listener;
        // showSearchView(false) removes that listener again.
        return mSearchView;
    }

    @Override
    public void showEmptyViewInSearchChannelFragment() {
        // The no-argument instance fills the panel when there is no hit to show.
        openPanel(SearchChannelFragment.newInstance());
    }
    //endregion

    //region panel: SearchChannelFragment, TabPostFragment, TabBookmarkFragment
    @Override
    public void showPaneTitle(String title, boolean updateBook) {
        mPanelToolbar.setTitle(title);
    }

    @Override
    public Menu getPanelMenu() {
        return mPanelToolbar.getMenu();
    }

    @Override
    public void showPanelMenu(int menuId, Toolbar.OnMenuItemClickListener listener) {
        // Cleared first because inflateMenu adds items to the existing menu instead of replacing
        // it.
        mPanelToolbar.getMenu().clear();
        mPanelToolbar.inflateMenu(menuId);
        mPanelToolbar.setOnMenuItemClickListener(listener);
    }

    @Override
    public void clearPanelMenu() {
        mPanelToolbar.getMenu().clear();
        // The listener goes too, so no leftover item click reaches a panel fragment that has
        // closed.
        mPanelToolbar.setOnMenuItemClickListener(null);
    }
    //endregion
}
