/*
 * Shows a channel's pinned or plain posts, its files and its links as pager pages under a tab
 * strip, with a toolbar menu for the file page. Arguments give the channel id and start tab, and
 * onCreate picks tab titles by API support. onCreateView binds views and attaches the presenter,
 * and the presenter's init leads to showChannel, which builds the adapter, the icons, the start
 * page, the title and the menu. The host must implement Callbacks, which receives the title and
 * the menu for each selected page.
 */
package com.zalvono.dschat.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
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
import com.zalvono.dschat.ui.mvpview.TabPostMvpView;
import com.zalvono.dschat.ui.presenter.TabPostPresenter;
import com.zalvono.dschat.util.KeyboardUtil;

import javax.inject.Inject;

public class TabPostFragment extends BaseFragment implements TabPostMvpView {
    public static final String TAG = "TabPostFragment";
    public static final int TAB_POST = 0;
    public static final int TAB_FILE = 1;
    public static final int TAB_URL = 2;

    /**
     * Page counts: the encrypted count stops before the URL tab.
     */
    public static final int ENC_FRAGMENT_ITEM = 2;
    public static final int FRAGMENT_ITEM = 3;
    private static final String KEY_POSITION = "position";

    private int mChannelId;
    private int mTabIndex;
    private ViewPagerAdapter mAdapter;
    private Callbacks mCallbacks;
    /**
     * Titles indexed by tab position. The array is static, so it holds whatever the most recently
     * created instance set in onCreate.
     */
    private static int[] resId;

    @Inject ApiManager mApiManager;
    @Inject TabPostPresenter mPresenter;
    @Bind(R.id.tabs) TabLayout mTabLayout;
    @Bind(R.id.pager) ViewPager mViewPager;

    public static TabPostFragment newInstance(int channelId, int index) {
        TabPostFragment fragment = new TabPostFragment();
        Bundle args = new Bundle();
        args.putInt("channelId", channelId);
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callbacks) {
            mCallbacks = (Callbacks)context;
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
        // A saved pager position overrides the argument index, and a missing key falls back to the
        // post tab.
        if (savedInstanceState != null)
            mTabIndex = savedInstanceState.getInt(KEY_POSITION, TAB_POST);

        // mApiManager must already be injected when onCreate runs. With subscribe support the
        // first title reads as pinned posts, and otherwise as posts.
        if (mApiManager.support("SYNO.Chat.Post.Subscribe", 1)) {
            resId = new int[]{R.string.title_pinned_post, R.string.file, R.string.url};
        } else {
            resId = new int[]{R.string.post, R.string.file, R.string.url};
        }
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
        KeyboardUtil.hideKeyboard(getView());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only while the pager exists, which it does not before the view is created.
        if (mViewPager != null)
            outState.putInt(KEY_POSITION, mViewPager.getCurrentItem());
    }

    @Override
    public void showChannel(final Channel channel) {
        // The page count follows the encryption flag alone, while resId holds titles for all three
        // positions.
        mAdapter = new ViewPagerAdapter(getChildFragmentManager(),
                channel.channelId(), channel.encrypted());
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(
                            int i,
                            float v,
                            int i2) {
                    }
                    @Override
                    public void onPageSelected(int i) {
                        mCallbacks.showPaneTitle(getString(resId[i]), true);
                        // The menu is recomputed on every page change, so the file menu appears
                        // only while the file page is selected.
                        invalidateMenu(channel, i);
                    }
                    @Override
                    public void onPageScrollStateChanged(int i) {}
                });
        // Tabs are created from the adapter set above, and initAllTabsIcon can find them only
        // after this call.
        mTabLayout.setupWithViewPager(mViewPager);
        initAllTabsIcon();
        // mTabIndex is clamped to getCount(), so an encrypted channel asked for the URL tab falls
        // back to the last shown tab and the title matches it.
        if (mTabIndex >= mAdapter.getCount()) mTabIndex = mAdapter.getCount() - 1;
        mViewPager.setCurrentItem(mTabIndex);
        mCallbacks.showPaneTitle(getString(resId[mTabIndex]), true);
        invalidateMenu(channel, mTabIndex);
    }

    private void initAllTabsIcon() {
        TabLayout.Tab tab = mTabLayout.getTabAt(TAB_POST);
        if (tab != null) tab.setIcon(R.drawable.tab_pinned_item_press);

        tab = mTabLayout.getTabAt(TAB_FILE);
        if (tab != null) tab.setIcon(R.drawable.tab_file_press);

        // On an encrypted channel only two tabs exist, so getTabAt(TAB_URL) is null and no icon is
        // set.
        tab = mTabLayout.getTabAt(TAB_URL);
        if (tab != null) tab.setIcon(R.drawable.tab_url_press);
    }

    private void invalidateMenu(Channel channel, int position) {
        // Example: position 1 on an unencrypted channel shows menu_file, while position 1 on an
        // encrypted channel, or any other position, clears the menu.
        if (position ==  TAB_FILE && !channel.encrypted()) {
            mCallbacks.showPanelMenu(R.menu.menu_file, item -> {
                        if (item.getItemId() == R.id.view) {
                            if (mAdapter != null && mViewPager != null) {
                                // instantiateItem returns the fragment the adapter already holds
                                // for the file position rather than a fresh getItem result, so the
                                // toggle reaches the page on screen; the isVisible check skips it
                                // when that page is not shown.
                                FileFragment f = (FileFragment) mAdapter
                                        .instantiateItem(mViewPager, TAB_FILE);
                                if (f.isVisible())
                                    f.toggleView();
                            }
                        }
                        // Every click is reported as handled, including items other than view.
                        return true;
                    });
        } else {
            mCallbacks.clearPanelMenu();
        }
    }

    /**
     * Every call in this class passes true for updateBook.
     */
    public interface Callbacks {
        void showPaneTitle(String title, boolean updateBook);
        void showPanelMenu(int menuRes, Toolbar.OnMenuItemClickListener listener);
        void clearPanelMenu();
    }

    /**
     * Serves post, file and URL pages for one channel, taking the channel id from the Channel
     * passed to showChannel rather than from the arguments.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private int channelId;
        private int numItem;
        private boolean isEncrypted;

        ViewPagerAdapter(FragmentManager fm, int channelId, boolean isEncrypted) {
            super(fm);
            this.channelId = channelId;
            this.isEncrypted = isEncrypted;
            // disable url for encrypted channel
            this.numItem = isEncrypted ? ENC_FRAGMENT_ITEM : FRAGMENT_ITEM;
        }

        @Override
        public Fragment getItem(int i) {
            // Positions outside 0 to 2 fall back to the post page.
            switch (i) {
                case TAB_POST:
                    return PostFragment.newInstance(channelId, isEncrypted);
                case TAB_FILE:
                    return FileFragment.newInstance(channelId, isEncrypted);
                case TAB_URL:
                    return UrlFragment.newInstance(channelId);
                default:
                    return PostFragment.newInstance(channelId, isEncrypted);
            }
        }

        @Override
        public int getCount() {
            return numItem;
        }
    }
}
