/*
 * Dialog that shows the device's images in a three-column grid, lets the user mark one or several,
 * and hands the result to a parent fragment as content Uris. Preselected ids and the multi-select
 * flag arrive as arguments. After a storage permission check, the presenter loads thumbnails into
 * showImages, which restores the preselection. Selection changes from the grid adapter update the
 * count in the spinner's title row, while the spinner's second row opens the system document
 * picker. The send item passes the selected ids to the presenter's queryUris. A picker result goes
 * straight to selectMedias, which dismisses the dialog and passes the Uris to Callbacks.
 */
package com.zalvono.dschat.ui.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.contract.BaseActivityResultContract;
import com.zalvono.dschat.data.model.MediaStoreImage;
import com.zalvono.dschat.ui.adapter.ImageGridAdapter;
import com.zalvono.dschat.ui.mvpview.ImageGridMvpView;
import com.zalvono.dschat.ui.presenter.ImageGridPresenter;
import com.zalvono.dschat.util.PixelUtil;
import com.zalvono.dschat.util.UriUtil;
import com.zalvono.dschat.util.permission.DexterUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import kotlin.Unit;

public class ImageGridFragment extends BaseDialogFragment
        implements ImageGridMvpView, ImageGridAdapter.Callbacks, BigImageFragment.Callbacks {

    private static final String TAG = ImageGridFragment.class.getSimpleName();
    // Number of spinner items
    private final static int NUM_OF_ITEMS = 2;

    Toolbar mToolbar;
    Spinner mSpinner;
    RecyclerView mRecyclerView;

    /**
     * Selected MediaStore image ids
     */
    private long[] mSelectedThumbId;
    /**
     * Is multi selection mode or not
     */
    private boolean mMultiSelect;

    @Inject
    ImageGridAdapter mAdapter;
    TitleAdapter mTitleAdapter;
    @Inject
    ImageGridPresenter mPresenter;

    /**
     * Holds the Uris returned by the document picker. It is emptied before every launch, so one
     * pick is not mixed with an earlier one.
     */
    private final ArrayList<Uri> mUrisFromOS = new ArrayList<>();
    /**
     * Null when the parent fragment does not implement Callbacks; selected media are then dropped
     * after the dialog is dismissed.
     */
    private Callbacks mCallbacks;
    /**
     * Registered in onAttach, because result launchers must be registered before the fragment
     * reaches the started state.
     */
    private ActivityResultLauncher<Intent> mPhotoLauncher;

    /**
     * Factory method for this fragment.
     *
     * @return A new instance of fragment ImageGridFragment.
     */
    public static ImageGridFragment newInstance(long[] thumbIds, boolean multiSelect) {
        ImageGridFragment fragment = new ImageGridFragment();
        Bundle bundle = new Bundle();
        // Both values are read back in onCreate under the same keys.
        bundle.putLongArray("image_ids", thumbIds);
        bundle.putBoolean("multi_select", multiSelect);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initActivityLauncher();
        // A parent that does not implement Callbacks is accepted silently, and the host activity
        // is not consulted.
        if (getParentFragment() instanceof Callbacks) {
            mCallbacks = (Callbacks) getParentFragment();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_DialogWhenLarge);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSelectedThumbId = bundle.getLongArray("image_ids");
            mMultiSelect = bundle.getBoolean("multi_select");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_grid, container, false);
        ButterKnife.bind(this, view);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View rootView = v.getRootView();
                rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        });
        mToolbar.inflateMenu(R.menu.menu_send);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.send) {
                    // Passes the current selection to queryUris as a long array. With nothing
                    // selected, the array is empty and is still passed.
                    mPresenter.queryUris(getSelectImageIds());
                }
                return true;
            }
        });

        mPresenter.attachView(this);
        mAdapter.bind(this);
        // The adapter gets its callback target and selection mode before it is attached to the
        // list.
        mAdapter.setMultiSelect(mMultiSelect);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Adds one dp of inset on every side of each cell, so neighbouring cells are 2 dp
            // apart and the grid edge gets 1 dp. The pixel value is computed once, when the
            // decoration is created.
            int space = (int) PixelUtil.convertDpToPixel(1, getContext());

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(space, space, space, space);
            }
        });
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        // Created after binding because its inflater reads the fragment's context at construction.
        mTitleAdapter = new TitleAdapter();
        mSpinner.setAdapter(mTitleAdapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The thumbnail query runs from the permission helper's callback. The lambda returns Unit
        // because the helper takes a Kotlin function.
        DexterUtil.checkReadExternalStoragePermission(requireActivity(), () -> {
            mPresenter.queryThumbnails();
            return Unit.INSTANCE;
        });
    }

    private void initActivityLauncher() {
        mPhotoLauncher = registerForActivityResult(new BaseActivityResultContract(), result -> {
            Intent data = result.getData();
            // Cancelled picks, and results without data, are ignored.
            if (result.getResultCode() == Activity.RESULT_OK && data != null) {
                // checking multiple selection or not
                Uri uri = data.getData();
                ClipData clipData = data.getClipData();
                // A single pick comes back in getData and a multiple pick in ClipData; ClipData is
                // checked first.
                if (clipData != null && clipData.getItemCount() > 0) {
                    ArrayList<Uri> uris = UriUtil.getUriListFromClipData(clipData);
                    mUrisFromOS.addAll(uris);
                } else if (uri != null) {
                    mUrisFromOS.add(uri);
                }
                // selectMedias runs only when at least one Uri came back, so an empty pick leaves
                // the dialog open.
                if (!mUrisFromOS.isEmpty()) {
                    selectMedias(mUrisFromOS);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
        ButterKnife.unbind(this);
    }

    public void onSpinnerItemSelected(int position) {
        if (position == TitleAdapter.POS_OPEN) {
            // Clearing here, before the launch, keeps Uris from a previous pick out of this
            // result.
            mUrisFromOS.clear();
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            if (mMultiSelect) {
                // Without multi-select, the picker stays at its single-item default and the result
                // arrives through getData.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            // The spinner is reset to the title row after the launch. This matters because a
            // Spinner reports no new selection when the same row is picked twice, so Open would
            // otherwise stop responding.
            mPhotoLauncher.launch(intent);

            // Reset to title
            mSpinner.setSelection(TitleAdapter.POS_TITLE);
        }
    }

    @Override
    public void showProgress(int value) {
    }

    @Override
    public void showImages(List<MediaStoreImage> images) {
        List<Long> selectedImageIds = new ArrayList<>();
        // Intersects the preselected ids with the ids actually loaded. For example, preselected 5
        // and 9 with images 3, 5 and 7 leave only 5 selected, so ids without a loaded image are
        // dropped.
        for (long imageId : mSelectedThumbId) {
            selectedImageIds.add(imageId);
        }
        Set<Long> selectedImageIdSet = new HashSet<>(selectedImageIds);
        Set<Long> imageIdSet = new HashSet<>();
        for (MediaStoreImage image : images) {
            long imageId = image.getImageId();
            if (selectedImageIdSet.contains(imageId)) {
                imageIdSet.add(imageId);
            }
        }
        // Images are added before the selection is set, and the title count is refreshed last from
        // the adapter's selection.
        mAdapter.addAll(images);
        mAdapter.setSelectedImageIds(imageIdSet);
        updateTitle();
    }

    @Override
    public void selectMedias(ArrayList<Uri> uris) {
        // The dialog closes first, and the Uris are passed on only if a parent registered
        // Callbacks.
        dismiss();
        if (mCallbacks != null) {
            mCallbacks.selectMedias(uris);
        }
    }

    /**
     * {@link ImageGridAdapter.Callbacks#selectChange(Set)}
     *
     * @param imageIds {@inheritDoc}
     */
    @Override
    public void selectChange(Set<Long> imageIds) {
        // The adapter's set holds the selection. getSelectImageIds and the title row's count both
        // read it back from there.
        mAdapter.setSelectedImageIds(imageIds);
        updateTitle();
    }

    @Override
    public void showBigImage(MediaStoreImage image) {
        // Pass selected image ids to BigImageFragment
        BigImageFragment.newInstance(image.getImageId(), getSelectImageIds(), mMultiSelect)
                .show(getChildFragmentManager(), "BigImageFragment");
    }

    @Override
    public void dismissFragmentWhenDisjoinChannel() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, where a plain commit would throw.
            activity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    private long[] getSelectImageIds() {
        Set<Long> selectMedias = mAdapter.getSelectedImageIds();
        // Copies the set into an array in the set's iteration order. An empty selection gives a
        // zero-length array.
        long[] result = new long[selectMedias.size()];
        int index = 0;
        for (Long imageId : selectMedias) {
            result[index] = imageId;
            index++;
        }
        return result;
    }

    /**
     * Notifying the spinner adapter makes getView recompute the count in the title row.
     */
    private void updateTitle() {
        // Update title
        mTitleAdapter.notifyDataSetChanged();
    }

    /**
     * This interface should be implemented by parent of this fragment.
     */
    public interface Callbacks {
        void selectMedias(ArrayList<Uri> uris);
    }

    /**
     * Spinner adapter with two fixed rows: position 0 shows the number of selected images and
     * position 1 the open-picker action. The rows carry no data objects, so getItem returns null
     * and the id is the position.
     */
    private class TitleAdapter extends BaseAdapter {

        public static final int POS_TITLE = 0;
        public static final int POS_OPEN = 1;
        /**
         * Obtained when the adapter is constructed, so the fragment must already be attached to a
         * context at that point.
         */
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return NUM_OF_ITEMS;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TextView textView;
            // Reuses the row view when the spinner supplies one. BaseAdapter also uses this method
            // for the dropdown rows, so both show the same text.
            if (view == null) {
                textView = (TextView) mInflater.inflate(R.layout.support_simple_spinner_dropdown_item, viewGroup, false);
            } else {
                textView = (TextView) view;
            }
            switch (i) {
                case POS_TITLE:
                    int count = mAdapter.getSelectedImageIds().size();
                    // The string resource holds a placeholder token that is replaced with the
                    // count; with 3 selected images, 3 takes its place.
                    textView.setText(getString(R.string.title_num_of_selected).replace("[_SUBST_1_]", "" + count));
                    break;
                case POS_OPEN:
                    textView.setText(R.string.open);
                    break;
            }
            return textView;
        }
    }
}
