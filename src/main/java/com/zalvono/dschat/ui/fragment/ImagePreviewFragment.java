/*
 * Shows a horizontal strip of device photos whose selection drives a send button, and passes the
 * chosen images up to a parent fragment. Thumbnails are queried only after storage read permission
 * is granted, and showImages refills the injected adapter with whatever list it receives. The
 * adapter holds the selection. The grid and big-image dialogs open with a copy of the selected ids
 * and the multi-select flag, and selectChange writes a new selection back into the adapter. Send
 * passes the selected ids to the presenter's queryUris, and selectMedias forwards a non-empty URI
 * list to the parent's Callbacks.
 */
package com.zalvono.dschat.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.MediaStoreImage;
import com.zalvono.dschat.databinding.FragmentImagePreviewBinding;
import com.zalvono.dschat.ui.adapter.ImagePreviewAdapter;
import com.zalvono.dschat.ui.mvpview.ImagePreviewMvpView;
import com.zalvono.dschat.ui.presenter.ImagePreviewPresenter;
import com.zalvono.dschat.util.permission.DexterUtil;
import com.zalvono.dschat.util.ErrorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import kotlin.Unit;

/**
 * A strip of the device's latest photos under the message input. Photos are ticked in the strip,
 * in the full grid or in the big view; "send" hands the chosen ones to the parent fragment.
 */
public class ImagePreviewFragment extends BaseFragment implements ImagePreviewMvpView,
        ImagePreviewAdapter.Callbacks, ImageGridFragment.Callbacks, BigImageFragment.Callbacks {

    private static final String TAG = "ImagePreviewFragment";
    private static final String ARG_MULTI_SELECT = "multi_select";

    /**
     * Implemented by the parent fragment; onAttach looks for it only through getParentFragment,
     * never on the activity.
     */
    public interface Callbacks {
        void onMediaSelected(ArrayList<Uri> uris);
    }

    @Inject ImagePreviewPresenter mPresenter;
    @Inject ImagePreviewAdapter mAdapter;
    @Inject PreferencesHelper mPreferencesHelper;

    private FragmentImagePreviewBinding mBinding;
    private Callbacks mCallbacks;
    /**
     * True unless the arguments explicitly set it false; it is also handed to the adapter and to
     * the grid and big-image dialogs.
     */
    private boolean mMultiSelect;

    public static ImagePreviewFragment newInstance(boolean multiSelect) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_MULTI_SELECT, multiSelect);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        // If the parent does not implement Callbacks, mCallbacks stays null and selectMedias drops
        // every list it gets.
        if (parent instanceof Callbacks) {
            mCallbacks = (Callbacks) parent;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments and a missing key both mean multi-select on: newInstance(false) gives
        // false, while a fragment built with the bare constructor gives true.
        mMultiSelect = args == null || args.getBoolean(ARG_MULTI_SELECT, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentImagePreviewBinding.inflate(inflater, container, false);
        // The presenter and adapter are attached here and detached in onDestroyView, so each view
        // lifetime pairs one attach with one detach.
        mPresenter.attachView(this);
        mAdapter.bind(this);
        mAdapter.setMultiSelect(mMultiSelect);
        mBinding.recyclerView.setLayoutManager(
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mBinding.recyclerView.setAdapter(mAdapter);

        // The grid opens as a child dialog and starts from a fresh array of the current ids, not
        // the adapter's own set.
        mBinding.grid.setOnClickListener(v -> ImageGridFragment.newInstance(getSelectImageIds(), mMultiSelect)
                .show(getChildFragmentManager(), "ImageGridFragment"));
        mBinding.send.setOnClickListener(v -> mPresenter.queryUris(getSelectImageIds()));
        // Sets the send button's enabled state from the adapter's selection before the view is
        // returned.
        updateSendView();
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Thumbnails are queried only from the permission-granted callback. The lambda returns
        // Unit.INSTANCE because the callback is a Kotlin function type returning Unit.
        DexterUtil.checkReadExternalStoragePermission(requireActivity(), () -> {
            mPresenter.queryThumbnails();
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
        mAdapter.detachView();
        // Cleared so that updateSendView, reached from later presenter callbacks, skips the button
        // instead of touching a destroyed view.
        mBinding = null;
    }

    /**
     * Copies the adapter's selected ids into a primitive array in the set's iteration order, e.g.
     * a set iterating 5 then 9 becomes [5, 9]. An empty selection gives an empty array.
     */
    private long[] getSelectImageIds() {
        Set<Long> selected = mAdapter.getSelectedImageIds();
        long[] result = new long[selected.size()];
        int index = 0;
        for (Long id : selected) {
            result[index++] = id;
        }
        return result;
    }

    private void updateSendView() {
        if (mBinding != null) {
            mBinding.send.setEnabled(mAdapter.hasItemSelected());
        }
    }

    //region ImagePreviewMvpView
    @Override
    public void showImages(List<MediaStoreImage> medias) {
        // The new list replaces the adapter's contents rather than being appended to them.
        mAdapter.clear();
        mAdapter.addAll(medias);
        updateSendView();
    }

    @Override
    public void showProgress(int newWidth) {
    }

    @Override
    public void selectChange(Set<Long> selectIds) {
        // Replaces the adapter's whole selection with the given ids, then re-evaluates whether
        // send is enabled.
        mAdapter.setSelectedImageIds(selectIds);
        updateSendView();
    }

    @Override
    public void selectMedias(ArrayList<Uri> medias) {
        // Null or empty lists and a missing parent callback are all ignored, so the parent only
        // ever receives at least one URI.
        if (mCallbacks != null && medias != null && !medias.isEmpty()) {
            mCallbacks.onMediaSelected(medias);
        }
    }
    //endregion

    @Override
    public void showBigImage(MediaStoreImage image) {
        // Opens the big view on this image with the current selection and the multi-select flag,
        // the same inputs the grid dialog gets.
        BigImageFragment.newInstance(image.getImageId(), getSelectImageIds(), mMultiSelect)
                .show(getChildFragmentManager(), "BigImageFragment");
    }

    @Override
    public void dismissFragmentWhenDisjoinChannel() {
    }
}
