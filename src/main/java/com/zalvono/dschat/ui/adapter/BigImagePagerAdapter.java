/*
 * Shows media-store images as swipeable full-size pages, each with a check toggle, and tracks
 * which image ids are selected. Callers supply the images with setImages and the selection with
 * setSelectedImageIds, and both refill the adapter's own collections before redrawing. A tap on a
 * page's check changes the shared id set according to the multi-select flag, redraws the pages and
 * posts the new selection on the default EventBus. Because getItemPosition returns POSITION_NONE,
 * each notifyDataSetChanged rebuilds all live pages, so their check states follow the set.
 */
package com.zalvono.dschat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.event.ImageEvent;
import com.zalvono.dschat.data.model.MediaStoreImage;
import com.zalvono.dschat.widget.ToggleImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import uk.co.senab.photoview.PhotoView;

public class BigImagePagerAdapter extends PagerAdapter {
    private static final String TAG = BigImagePagerAdapter.class.getSimpleName();

    public interface Callbacks {
    }

    /**
     * Belongs to the adapter: setImages clears and refills this list and does not keep the
     * caller's list.
     */
    private List<MediaStoreImage> mMediaStoreImages;
    private Set<Long> mSelectedImageIds;

    private Context mContext;
    private Callbacks mCallbacks;
    private RequestManager mRequestManager;
    private boolean mMultiSelect;

    @Inject
    public BigImagePagerAdapter(Context context, Fragment fragment) {
        mContext = context;
        // Glide requests are tied to the fragment, so image loads follow that fragment's
        // lifecycle.
        mRequestManager = Glide.with(fragment);
        mMediaStoreImages = new ArrayList<>();
        mSelectedImageIds = new HashSet<>();
    }

    public void bind(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void setMultiSelect(boolean multiSelect) {
        mMultiSelect = multiSelect;
    }

    public void setImages(List<MediaStoreImage> mediaStoreImages) {
        mMediaStoreImages.clear();
        mMediaStoreImages.addAll(mediaStoreImages);
        notifyDataSetChanged();
    }

    public void setSelectedImageIds(Set<Long> selectedImageIds) {
        // Skips the redraw when the incoming set equals the current one, so sending the same
        // selection again does not rebuild every page.
        if (!mSelectedImageIds.equals(selectedImageIds)) {
            mSelectedImageIds.clear();
            mSelectedImageIds.addAll(selectedImageIds);
            notifyDataSetChanged();
        }
    }

    public Set<Long> getSelectedImages() {
        // Returns the field itself, so changes made through the returned set change the adapter's
        // selection directly.
        return mSelectedImageIds;
    }

    @Override
    public int getCount() {
        return mMediaStoreImages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.item_big_image, container, false);

        final MediaStoreImage image = mMediaStoreImages.get(position);

        PhotoView preview = root.findViewById(R.id.thumb);

        ToggleImageView checkView = root.findViewById(R.id.check);

        // The check state is read from the id set each time a page is built, which is why
        // selection changes only show after a redraw.
        boolean isChecked = mSelectedImageIds.contains(image.getImageId());
        checkView.setChecked(isChecked);

        mRequestManager.load(image.getImageContentUri()).fitCenter().into(preview);

        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCheckImageClick(image);
            }
        });

        container.addView(root);

        return root;
    }

    /**
     * Multi-select toggles one id: with {5} selected, tapping 7 gives {5, 7}. Single-select keeps
     * at most one id: with {5} selected, tapping 7 gives {7}, and tapping 5 gives {}.
     */
    private void onCheckImageClick(MediaStoreImage image) {
        long imageId = image.getImageId();
        if (mMultiSelect) {
            if (mSelectedImageIds.contains(imageId)) {
                mSelectedImageIds.remove(imageId);
            } else {
                mSelectedImageIds.add(imageId);
            }
            notifyDataSetChanged();
        } else {
            if(mSelectedImageIds.contains(imageId)){
                mSelectedImageIds.clear();
            } else {
                mSelectedImageIds.clear();
                mSelectedImageIds.add(imageId);
            }
            notifyDataSetChanged();
        }
        // Posts the adapter's own set instance, the same one getSelectedImages returns.
        EventBus.getDefault().post(ImageEvent.upadateSelect(mSelectedImageIds));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated root as the page key, so an identity check matches
        // a page to its view.
        return view == object;
    }
}
