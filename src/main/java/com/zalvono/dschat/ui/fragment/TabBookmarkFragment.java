/*
 * Shows a channel's bookmark-related lists as swipeable pages under a tab strip, choosing the page
 * set from what the server API supports and whether the channel is encrypted. Arguments give the
 * channel id and starting tab, and the view is bound with the presenter attached before the
 * presenter's init is called. The presenter answers through showChannel, which builds the adapter,
 * the tab icons and the starting page, and through showUnreadThreads, which swaps the first tab's
 * icon. The host must implement Callbacks and receives each selected page's title.
 */
package com.zalvono.dschat.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.ui.mvpview.TabBookmarkMvpView;
import com.zalvono.dschat.ui.presenter.TabBookmarkPresenter;
import com.zalvono.dschat.util.KeyboardUtil;

import javax.inject.Inject;

public class TabBookmarkFragment extends BaseFragment implements TabBookmarkMvpView {
    public static final String TAG = "TabBookmarkFragment";

    /**
     * Tab positions used when the "SYNO.Chat.Post.Subscribe" API at version 1 is supported;
     * getItem, initAllTabsIcon and getPageTitleName all index by them.
     */
    public static final int TAB_THREADS = 0;
    public static final int TAB_MENTION = 1;
    public static final int TAB_REMINDER = 2;
    public static final int TAB_SCHEDULE_POST = 3;

    /**
     * Tab positions used when that API is not supported; they overlap the constants above and only
     * mean something together with the same support check.
     */
    public static final int TAB_BOOKMARK_OLD = 0;
    public static final int TAB_BOOKMARK_NEW = 1;

    private static final String KEY_POSITION = "position";

    private int mChannelId;
    private int mTabIndex;
    private ViewPagerAdapter mAdapter;
    private Callbacks mCallbacks;

    @Inject ApiManager mApiManager;
    @Inject TabBookmarkPresenter mPresenter;

    @Bind(R.id.tabs) TabLayout mTabLayout;
    @Bind(R.id.pager) ViewPager mViewPager;

    /**
     * The index is only a requested start tab, and showChannel clamps it to the number of pages
     * actually shown.
     */
    public static TabBookmarkFragment newInstance(int channelId, int index) {
        TabBookmarkFragment fragment = new TabBookmarkFragment();
        Bundle args = new Bundle();
        args.putInt("channelId", channelId);
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time because showChannel and the page listener call mCallbacks without a
        // null check.
        if (context instanceof TabBookmarkFragment.Callbacks) {
            mCallbacks = (TabBookmarkFragment.Callbacks)context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement " + TAG + ".Callbacks");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mChannelId = arguments.getInt("channelId");
            mTabIndex = arguments.getInt("index");
        }
        setHasOptionsMenu(true);

        // A saved pager position overrides the argument index, so recreation keeps the page the
        // user was on; a missing key falls back to the first tab.
        if (savedInstanceState != null)
            mTabIndex = savedInstanceState.getInt(KEY_POSITION, TAB_THREADS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_tab, container, false);
        ButterKnife.bind(this, view);
        mPresenter.attachView(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.init(mChannelId);

        // Unread-thread observation starts only when the subscribe API exists, which is also the
        // layout where the first tab is the threads page.
        if (mApiManager.support("SYNO.Chat.Post.Subscribe", 1)) {
            mPresenter.observeNewThreadsOrOutdatedComments(mChannelId);
        }
        KeyboardUtil.hideKeyboard(getView());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After onDestroyView unbinds views, the pager is null even though the fragment can still
        // be asked to save state, so the position is saved only while the view exists.
        if (mViewPager != null)
            outState.putInt(KEY_POSITION, mViewPager.getCurrentItem());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching before unbinding keeps the presenter from reaching the tab and pager fields
        // after they are set to null.
        mPresenter.detachView();
        ButterKnife.unbind(this);
    }

    @Override
    public void showChannel(final Channel channel) {
        boolean isSupportThreadMessage =
                mApiManager.support("SYNO.Chat.Post.Subscribe", 1);
        boolean isSupportReminder =
                mApiManager.support("SYNO.Chat.Post.Reminder", 1);

        // The child fragment manager ties page fragments to this fragment's lifecycle; the three
        // flags decide both how many pages there are and which fragment sits at each position.
        mAdapter = new ViewPagerAdapter(getChildFragmentManager(),
                isSupportThreadMessage, channel.encrypted(), isSupportReminder);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {}

            @Override
            public void onPageSelected(int i) {
                mCallbacks.showPaneTitle(mAdapter.getPageTitleName(i), true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });
        // Tabs are built from the adapter already set on the pager, and the adapter supplies no
        // titles, so the tabs show only the icons that initAllTabsIcon applies right after this
        // call.
        mTabLayout.setupWithViewPager(mViewPager);
        initAllTabsIcon();
        // mTabIndex is clamped to getCount(). For example, an encrypted channel shows 2 tabs,
        // so an index of 3 falls back to the last shown tab.
        if (mTabIndex >= mAdapter.getCount()) mTabIndex = mAdapter.getCount() - 1;
        mViewPager.setCurrentItem(mTabIndex);
        mCallbacks.showPaneTitle(mAdapter.getPageTitleName(mTabIndex), true);
    }

    private void initAllTabsIcon() {
        // getTabAt returns null past the last tab, so the null checks skip icons for pages that an
        // encrypted channel or missing reminder support leaves out.
        if (mApiManager.support("SYNO.Chat.Post.Subscribe", 1)) {
            TabLayout.Tab tab = mTabLayout.getTabAt(TAB_THREADS);
            if (tab != null) tab.setIcon(R.drawable.tab_threaded_press);

            tab = mTabLayout.getTabAt(TAB_MENTION);
            if (tab != null) tab.setIcon(R.drawable.tab_bookmark_press);

            tab = mTabLayout.getTabAt(TAB_REMINDER);
            if (tab != null) tab.setIcon(R.drawable.tab_reminder_press);

            tab = mTabLayout.getTabAt(TAB_SCHEDULE_POST);
            if (tab != null) tab.setIcon(R.drawable.tab_schedule_press);

        } else {
            TabLayout.Tab tab = mTabLayout.getTabAt(TAB_BOOKMARK_OLD);
            if (tab != null) tab.setIcon(R.drawable.tab_bookmark_press);

            tab = mTabLayout.getTabAt(TAB_BOOKMARK_NEW);
            if (tab != null) tab.setIcon(R.drawable.tab_mention_press);
        }
    }

    @Override
    public void showUnreadThreads(Boolean hasUnread) {
        TabLayout.Tab tab = mTabLayout.getTabAt(TAB_THREADS);
        if (tab == null) return;
        if (hasUnread) {
            tab.setIcon(R.drawable.tab_thread_notification_icon);
            // Clearing the tint keeps the notification drawable's own colours instead of the tab
            // strip's icon tint.
            tab.getIcon().setTintList(null);
        } else {
            tab.setIcon(R.drawable.tab_threaded_press);
        }
    }

    /**
     * Implemented by the host context; every call in this class passes true for updateBook.
     */
    public interface Callbacks {
        void showPaneTitle(String title, boolean updateBook);
    }

    /**
     * Holds a page list whose size and content depend on three flags fixed at construction, and
     * reads mChannelId from the enclosing fragment when it creates pages.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Titles are indexed by tab position: mTitles follows the subscribe layout and mOldTitles
         * the two-tab layout. They are built with getString at construction, so the fragment must
         * be attached.
         */
        private final String[] mTitles = new String[]{getString(R.string.threads),
                getString(R.string.bookmark), getString(R.string.reminder),
                getString(R.string.schedule_post)};
        private final String[] mOldTitles = new String[]{getString(R.string.bookmark),
                getString(R.string.mention_me)};
        private final boolean mIsSupportThreadMessage;
        private final boolean mIsEncrypted;
        private final boolean mIsSupportReminder;

        private ViewPagerAdapter(FragmentManager fm, boolean isSupportThreadMessage,
                boolean isEncrypted, boolean isSupportReminder) {
            // Only the page on screen is resumed, while neighbouring pages stay started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            mIsSupportThreadMessage = isSupportThreadMessage;
            mIsEncrypted = isEncrypted;
            mIsSupportReminder = isSupportReminder;
        }

        @Override
        public Fragment getItem(int i) {
            if(mIsSupportThreadMessage) {
                switch (i) {
                    case TAB_THREADS:
                        return CommentsFragment.newInstance(mChannelId, mIsEncrypted);
                    case TAB_MENTION:
                        return BookmarkFragment.newInstance(mChannelId, mIsEncrypted);
                    case TAB_REMINDER:
                        return ReminderFragment.newInstance(mChannelId);
                    case TAB_SCHEDULE_POST:
                        return SchedulePostFragment.newInstance(mChannelId);
                    default:
                        return CommentsFragment.newInstance(mChannelId, mIsEncrypted);
                }
            } else {
                switch (i) {
                    case TAB_BOOKMARK_OLD:
                        return BookmarkFragment.newInstance(mChannelId, mIsEncrypted);
                    case TAB_BOOKMARK_NEW:
                        return MentionFragment.newInstance(mChannelId);
                    default:
                        return BookmarkFragment.newInstance(mChannelId, mIsEncrypted);
                }
            }
        }

        @Override
        public int getCount() {
            if(mIsSupportThreadMessage) {
                // With subscribe support, an encrypted channel or missing reminder support gives 2
                // pages, and otherwise 4. For example, a plain channel on a server with reminders
                // shows all four pages, and the same channel encrypted shows only the first two.
                return mIsEncrypted || !mIsSupportReminder ? 2 : 4;
            } else {
                // Without subscribe support, an encrypted channel gets a single page, which is the
                // bookmark list.
                return mIsEncrypted ? 1 : 2;
            }
        }

        /**
         * Expects i below getCount; callers pass either the clamped tab index or the position of a
         * selected page.
         */
        private String getPageTitleName(int i) {
            if (mIsSupportThreadMessage) {
                return mTitles[i];
            } else {
                return mOldTitles[i];
            }
        }
    }
}
