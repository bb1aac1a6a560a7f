/*
 * Runs a dialog in which the user picks channels and direct-message recipients to forward a post
 * to. Two child pages in a ViewPager report picks through callbacks, and the selected-recipient
 * chip row reports removals. Each add or remove updates the chip adapter and then
 * onSelectChannelChange, which refreshes the toolbar title, the forward menu item and the chip
 * row's visibility. The forward item sends the post id and the chosen recipients to the presenter
 * behind a cancellable progress dialog. The presenter answers through onForwardSuccess or
 * showError, and a success is passed on to the Callbacks owner.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.ApiManager;
import com.zalvono.dschat.data.event.SelectChangeEvent;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Recipient;
import com.zalvono.dschat.ui.adapter.RecipientChipAdapter;
import com.zalvono.dschat.ui.mvpview.TabForwardMvpView;
import com.zalvono.dschat.ui.presenter.TabForwardPresenter;
import com.zalvono.dschat.util.ErrorUtil;
import com.zalvono.dschat.util.UDCHelper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class TabForwardFragment extends BaseDialogFragment implements
        TabForwardMvpView,
        ForwardChannelsFragment.Callbacks,
        ForwardConversationsFragment.Callbacks,
        RecipientChipAdapter.Callbacks,
        SimpleMemberFragment.Callbacks {

    public static final String TAG = "TabForwardFragment";
    /**
     * Bundle key under which the current page index is saved and restored.
     */
    private static final String KEY_POSITION = "position";

    @Inject
    TabForwardPresenter mPresenter;

    @Inject
    ApiManager mApiManager;

    @Inject
    RecipientChipAdapter mSelectAdapter;

    // bound by TabForwardFragment$$ViewBinder
    Toolbar mToolbar;
    TabLayout mTabLayout;
    ViewPager mViewPager;
    RelativeLayout mRecyclerLayout;
    RecyclerView mRecyclerView;

    /**
     * Stays -1 when no arguments are set, and then the post type is never requested.
     */
    private long mPostId = -1;
    /**
     * Holds its initial value until the presenter answers through onGetPostType, so a forward made
     * before then records that initial value.
     */
    private String mPostType = "";

    /**
     * The owner told about a successful forward; it stays null if neither the activity nor the
     * parent fragment implements Callbacks.
     */
    private Callbacks mCallbacks;
    private ProgressDialog mProgressDialog;
    /**
     * Enabled only while at least one recipient is selected.
     */
    private MenuItem mForwardMenu;
    private ForwardChannelsFragment mForwardChannelsFragment;
    private ForwardConversationsFragment mForwardConversationsFragment;

    public static TabForwardFragment newInstance(long postId) {
        TabForwardFragment fragment = new TabForwardFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("postId", postId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callbacks) {
            mCallbacks = (Callbacks) context;
        }

        // The parent fragment is checked after the activity, so when both implement Callbacks the
        // parent fragment wins.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof Callbacks) {
            mCallbacks = (Callbacks) parentFragment;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_DialogWhenLarge);

        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getLong gives 0 when the key is absent, and 0 also skips the post-type
            // request in onCreateView.
            mPostId = args.getLong("postId");
        }

        // One dialog is made per fragment instance and reused for every forward, which is why the
        // result handlers hide it rather than dismiss it.
        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.processing));
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling with back stops the presenter's forward work, so no success or error
                // callback should follow.
                mPresenter.cancel("forward");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab_forward, container, false);
        ButterKnife.bind(this, rootView);
        // Attached after binding so that presenter callbacks find the views set; onDestroyView
        // detaches it before the views are unbound.
        mPresenter.attachView(this);

        if (mPostId > 0) {
            mPresenter.getPostType(mPostId);
        }

        mSelectAdapter.bind(this);
        mRecyclerView.setAdapter(mSelectAdapter);
        mRecyclerView.setHasFixedSize(true);
        // selected recipients
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(llm);
        // Every chip gets space on its right, and only the first chip (adapter position 0) also
        // gets a leading left space.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int space = getContext().getResources().getDimensionPixelSize(R.dimen.channel_chip_space);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.right = space;
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = getContext().getResources().getDimensionPixelSize(R.dimen.channel_chip_top_space);
                }
            }
        });

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a back key press and release to the root view so that the toolbar's up
                // arrow behaves exactly like the system back key.
                View rootView = v.getRootView();
                rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        });
        mToolbar.inflateMenu(R.menu.menu_tab_forward);
        // The menu must be inflated before this lookup, and onSelectChannelChange depends on
        // mForwardMenu being set.
        mForwardMenu = mToolbar.getMenu().findItem(R.id.forward);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.forward) {
                    forward();
                }
                // Returns true for every item, so no click goes on to other handlers.
                return true;
            }
        });

        // Uses the child fragment manager so that the pages belong to this dialog; the channels
        // page is index 0 and the direct-message page is index 1.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        mForwardChannelsFragment = ForwardChannelsFragment.newInstance();
        mForwardConversationsFragment = ForwardConversationsFragment.newInstance();
        adapter.addFragment(mForwardChannelsFragment, getString(R.string.channels));
        adapter.addFragment(mForwardConversationsFragment, getString(R.string.direct_message));
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            // Defaults to the first page if no index was saved.
            int position = savedInstanceState.getInt(KEY_POSITION, 0);
            mViewPager.setCurrentItem(position);
        }
        // Sets the start state: with no chips the forward item is disabled, the chip row is hidden
        // and the plain forward title is shown.
        onSelectChannelChange();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Guards against a call after the views were unbound, when the pager is null.
        if (mViewPager != null) {
            outState.putInt(KEY_POSITION, mViewPager.getCurrentItem());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
        // Closes the progress dialog along with the view so that it does not stay on screen.
        mProgressDialog.dismiss();
        ButterKnife.unbind(this);
    }

    /**
     * Keeps titles and fragments in two parallel lists; addFragment appends to both, so index i in
     * one matches index i in the other.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<CharSequence> mTitles = new ArrayList<>();
        private final List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mTitles.add(title);
            mFragmentList.add(fragment);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }
    }

    private void forward() {
        List<Recipient> recipients = mSelectAdapter.getRecipients();
        // With nothing selected it returns before showing the dialog or recording anything.
        if (recipients.size() == 0) {
            return;
        }

        mProgressDialog.show();
        // Records the post type and the number of recipients, for example 3, before the request
        // goes out.
        UDCHelper.recordForwardTarget(mPostType, recipients.size());
        mPresenter.forward(mPostId, recipients);
    }

    @Override
    public void onForwardSuccess(List<Integer> channelIds) {
        mProgressDialog.hide();
        // Allows state loss because the result may arrive after the host has saved its state.
        dismissAllowingStateLoss();

        if (mCallbacks != null) {
            mCallbacks.onForwardSuccess(channelIds);
        }
    }

    @Override
    public void onGetPostType(String type) {
        mPostType = type;
    }

    @Override
    public void showError(Throwable th) {
        mProgressDialog.hide();
        // Only hides the dialog, so the user stays on the selection and can try again.
        ErrorUtil.showError(getContext(), th);
    }

    @Override
    public void onAddChannel(Channel channel) {
        addRecipient(channel);
    }

    @Override
    public void onRemoveChannel(Channel channel) {
        removeRecipientFromAdapter(channel);
    }

    @Override
    public void onAddRecipient(Recipient recipient) {
        addRecipient(recipient);
    }

    @Override
    public void onRemoveRecipient(Recipient recipient) {
        removeRecipientFromAdapter(recipient);
    }

    private void addRecipient(Recipient recipient) {
        mSelectAdapter.add(recipient);
        onSelectChannelChange();
    }

    @Override
    public void onSelectChannel(int channelId) {

    }

    /**
     * Called from the chip row; besides updating the adapter it posts a SelectChangeEvent on the
     * default EventBus so that subscribers learn the recipient was removed.
     */
    @Override
    public void removeRecipient(Recipient recipient) {
        removeRecipientFromAdapter(recipient);
        EventBus.getDefault().post(SelectChangeEvent.recipientRemove(recipient));
    }

    @Override
    public void showMembers(Channel channel) {
        SimpleMemberFragment memberFragment = SimpleMemberFragment.newInstance(channel.channelId(), true);
        memberFragment.show(getChildFragmentManager(), "SimpleMemberFragment");
    }

    /**
     * Finds the first selected Channel with the given id and removes it through removeRecipient,
     * which also posts the event. Entries that are not channels are skipped, and the loop stops
     * after the first match.
     */
    @Override
    public void onUnSelectChannel(int channelId) {
        for (Recipient r : mSelectAdapter.getRecipients()) {
            if (!(r instanceof Channel)) {
                continue;
            }

            Channel channel = (Channel) r;
            if (channel.channelId() == channelId) {
                removeRecipient(channel);
                break;
            }
        }
    }

    private void removeRecipientFromAdapter(Recipient recipient) {
        mSelectAdapter.remove(recipient);
        onSelectChannelChange();
    }

    @Override
    public void dismissFragmentWhenDisjoinChannel() {
        // Removes this fragment directly from the activity's fragment manager; nothing happens if
        // the fragment is no longer attached.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(TabForwardFragment.this).commitAllowingStateLoss();
        }
    }

    /**
     * For example, with 3 chips selected the forward item is enabled, the row is shown and the
     * title becomes title_num_of_selected with its placeholder replaced by "3". The visibility
     * changes are posted to the layout's queue, so they run after the current pass.
     */
    private void onSelectChannelChange() {
        int selectItemCount = mSelectAdapter.getItemCount();
        if (selectItemCount == 0) {
            mForwardMenu.setEnabled(false);
            mRecyclerLayout.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerLayout.setVisibility(View.GONE);
                }
            });
            mToolbar.setTitle(R.string.title_forward);
        } else {
            mForwardMenu.setEnabled(true);
            mRecyclerLayout.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerLayout.setVisibility(View.VISIBLE);
                }
            });
            mToolbar.setTitle(getString(R.string.title_num_of_selected).replace("[_SUBST_1_]", selectItemCount + ""));
        }
    }

    /**
     * Implemented by the activity or parent fragment that wants the ids returned by a successful
     * forward.
     */
    public interface Callbacks {
        void onForwardSuccess(List<Integer> channelIds);
    }
}
