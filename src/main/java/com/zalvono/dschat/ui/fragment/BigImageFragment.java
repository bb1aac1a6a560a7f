/*
 * Arguments carry the photo to open, the ids already ticked and whether several may be ticked.
 * onCreateView sets up the toolbar and binds the pager adapter, and onViewCreated asks the
 * presenter for the image list. showImages fills the pager, reapplies the ticked ids and jumps to
 * the opening photo. The "send" menu item passes the ticked ids to the presenter, and selectMedias
 * closes the dialog and forwards the URIs to the parent.
 */
package com.zalvono.dschat.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.MediaStoreImage;
import com.zalvono.dschat.databinding.FragmentImagePagerBinding;
import com.zalvono.dschat.ui.adapter.BigImagePagerAdapter;
import com.zalvono.dschat.ui.mvpview.BigImageMvpView;
import com.zalvono.dschat.ui.presenter.BigImagePresenter;
import com.zalvono.dschat.util.ErrorUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * Full-screen view of the device's photos, opened on one photo from the photo picker. Photos
 * are ticked here as in the picker (the selection is shared through ImageEvent); "send" hands
 * the chosen ones to the parent.
 */
public class BigImageFragment extends BaseDialogFragment implements BigImageMvpView, BigImagePagerAdapter.Callbacks {

    private static final String TAG = "BigImageFragment";
    private static final String ARG_IMAGE_ID = "image_id";
    private static final String ARG_SELECTED_IDS = "image_ids";
    private static final String ARG_MULTI_SELECT = "multi_select";

    /**
     * Implemented by the picker that opened this view.
     */
    public interface Callbacks {
        void selectMedias(ArrayList<Uri> uris);
    }

    @Inject BigImagePresenter mPresenter;
    @Inject BigImagePagerAdapter mPagerAdapter;

    private FragmentImagePagerBinding mBinding;
    private Callbacks mCallbacks;
    private long mImageId;
    private long[] mSelectedIds;
    private boolean mMultiSelect;

    public static BigImageFragment newInstance(long imageId, long[] selectedIds, boolean multiSelect) {
        BigImageFragment fragment = new BigImageFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_IMAGE_ID, imageId);
        args.putLongArray(ARG_SELECTED_IDS, selectedIds);
        args.putBoolean(ARG_MULTI_SELECT, multiSelect);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        // Only the parent fragment is checked, not the activity. When the parent does not
        // implement Callbacks, mCallbacks stays null and selectMedias only dismisses.
        if (parent instanceof Callbacks) {
            mCallbacks = (Callbacks) parent;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless dialog drawn with the image theme, so the pager fills the screen.
        setStyle(STYLE_NO_FRAME, R.style.ImageTheme);
        Bundle args = getArguments();
        if (args != null) {
            mImageId = args.getLong(ARG_IMAGE_ID);
            mSelectedIds = args.getLongArray(ARG_SELECTED_IDS);
            mMultiSelect = args.getBoolean(ARG_MULTI_SELECT);
        }
        // Missing arguments or a null array both end up as an empty array, so showImages can loop
        // over mSelectedIds without a null check.
        if (mSelectedIds == null) {
            mSelectedIds = new long[0];
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentImagePagerBinding.inflate(inflater, container, false);
        // Attached here and detached in onDestroyView, so the presenter is bound only while the
        // view exists.
        mPresenter.attachView(this);

        mBinding.toolbar.setNavigationOnClickListener(v -> {
            // A back key-down and key-up are sent to the root view, so the toolbar arrow closes
            // the dialog the same way the hardware back key does.
            View rootView = v.getRootView();
            rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        });
        mBinding.toolbar.inflateMenu(R.menu.menu_send);
        mBinding.toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.send) {
                // Sends the ids ticked in the adapter at this moment, not the ones passed in at
                // creation.
                mPresenter.queryUris(getSelectImageIds());
            }
            return true;
        });

        // The adapter reports back through this fragment's BigImagePagerAdapter.Callbacks methods,
        // such as selectChange.
        mPagerAdapter.bind(this);
        mPagerAdapter.setMultiSelect(mMultiSelect);
        mBinding.viewPager.setAdapter(mPagerAdapter);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The query starts only once the view exists, so showImages normally finds a binding.
        mPresenter.queryImages();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
        mBinding = null;
    }

    private long[] getSelectImageIds() {
        // Copies the adapter's set into a primitive array. The order is the set's iteration order,
        // which need not match paging order.
        Set<Long> selected = mPagerAdapter.getSelectedImages();
        long[] result = new long[selected.size()];
        int index = 0;
        for (Long id : selected) {
            result[index++] = id;
        }
        return result;
    }

    @Override
    public void showImages(List<MediaStoreImage> images) {
        // Results that arrive after onDestroyView find mBinding null and are dropped.
        if (mBinding == null || images == null) return;
        mPagerAdapter.setImages(images);
        Set<Long> selected = new HashSet<>();
        for (long id : mSelectedIds) {
            selected.add(id);
        }
        // Every image list resets the ticks to the creation-time ids in mSelectedIds.
        mPagerAdapter.setSelectedImageIds(selected);
        // Linear search for the opening photo, shown without animation. If its id is not in the
        // list, the pager stays on its current page, page 0 on first load.
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).getImageId() == mImageId) {
                mBinding.viewPager.setCurrentItem(i, false);
                break;
            }
        }
    }

    @Override
    public void selectChange(Set<Long> selectIds) {
        // Replaces the adapter's whole selection with the given set.
        mPagerAdapter.setSelectedImageIds(selectIds);
    }

    @Override
    public void selectMedias(ArrayList<Uri> medias) {
        // The dialog is dismissed before the parent receives the URIs.
        dismiss();
        if (mCallbacks != null) {
            mCallbacks.selectMedias(medias);
        }
    }

    @Override
    public void showError(Throwable t) {
        ErrorUtil.showError(getContext(), t);
    }

    @Override
    public void dismissFragmentWhenDisjoinChannel() {
        // Allowing state loss lets this run even after the host has saved its state.
        dismissAllowingStateLoss();
    }
}
