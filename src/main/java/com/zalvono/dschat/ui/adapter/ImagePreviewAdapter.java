/*
 * Shows media-store images in a RecyclerView as thumbnail cells with a checkbox and keeps the
 * selected image ids across rebinds. Binding a cell loads its thumbnail on a background scheduler,
 * rotates it by the image's EXIF angle, shows it, and then loads the full image into the same view
 * with Glide. Each thumbnail subscription is also kept in a list so detachView can cancel every
 * load still running. Checkbox clicks change the selection in single- or multi-select mode, redraw
 * only affected cells, and post the selection on the default EventBus.
 */
package com.zalvono.dschat.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.common.collect.Sets;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.event.ImageEvent;
import com.zalvono.dschat.data.local.MediaDatabaseHelper;
import com.zalvono.dschat.data.model.MediaStoreImage;
import com.zalvono.dschat.data.scheduler.MySchedulers;
import com.zalvono.dschat.util.ImageDiffCallback;
import com.zalvono.dschat.widget.ToggleImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ImagePreviewAdapter extends RecyclerView.Adapter<ImagePreviewAdapter.ViewHolder> {

    private static final String TAG = ImagePreviewAdapter.class.getSimpleName();

    private MediaDatabaseHelper mMediaDatabaseHelper;
    private Fragment mFragment;

    private List<MediaStoreImage> mMediaStoreImages;
    /**
     * Kept apart from the image list, so clear and addAll leave the selection untouched;
     * getSelectedImageIds hands out this same object.
     */
    private Set<Long> mSelectedImageIds;
    /**
     * Holds the subscriptions of the cells' current thumbnail loads; onBindViewHolder removes the
     * old one when a holder is rebound and adds the new one, and detachView cancels them.
     */
    private List<Subscription> mSubscriptions;
    private Scheduler mScheduler;

    private Callbacks mCallbacks;

    private boolean mMultiSelect;

    @Inject
    public ImagePreviewAdapter(Fragment fragment, MediaDatabaseHelper mediaDatabaseHelper) {
        mFragment = fragment;
        mMediaDatabaseHelper = mediaDatabaseHelper;
        // Thumbnail decoding and EXIF reads run on this scheduler rather than the main thread.
        mScheduler = MySchedulers.FixSizeEventLoopScheduler();
        mMediaStoreImages = new ArrayList<>();
        mSelectedImageIds = new HashSet<>();
        mSubscriptions = new ArrayList<>();
    }

    public void bind(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void setMultiSelect(boolean multiSelect) {
        mMultiSelect = multiSelect;
    }

    public void clear() {
        mMediaStoreImages.clear();
        notifyDataSetChanged();
    }

    public void addAll(Collection<MediaStoreImage> mediaStoreImages) {
        // The current images are followed by the new ones in one list, which replaces
        // mMediaStoreImages on a subscription scheduled on the main thread; 4 current plus 1 new
        // give 5 items.
        Observable.from(mMediaStoreImages)
                .concatWith(Observable.from(mediaStoreImages))
                .toList()
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<MediaStoreImage>>() {
                    @Override
                    public void call(List<MediaStoreImage> mediaStoreImages) {
                        mMediaStoreImages.clear();
                        mMediaStoreImages.addAll(mediaStoreImages);
                        notifyDataSetChanged();
                    }
                });
    }

    /**
     * Unsubscribes every tracked load so no bitmap is delivered to a cell once the view is gone;
     * the list itself is left as it is.
     */
    public void detachView() {
        for (Subscription subscription : mSubscriptions) {
            if (subscription != null) {
                subscription.unsubscribe();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mMediaStoreImages.size();
    }

    @Override
    public ImagePreviewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_media_store_thumb, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ImagePreviewAdapter.ViewHolder holder, int position) {
        MediaStoreImage image = mMediaStoreImages.get(position);
        // The context is captured here for the EXIF read, which runs off the main thread.
        final Context context = holder.checkImageView.getContext();

        // Holders are reused for other positions, so the check state is set from the id set on
        // every full bind.
        holder.checkImageView.setChecked(mSelectedImageIds.contains(image.getImageId()));

        // The earlier load of a reused holder is cancelled and dropped from the tracked list, so
        // its result cannot replace this image and detachView does not keep it.
        if (holder.getSubscription() != null) {
            holder.getSubscription().unsubscribe();
            mSubscriptions.remove(holder.getSubscription());
        }

        Subscription thumbSubscription = Observable.just(image)
                .subscribeOn(mScheduler)
                .map(item -> {
                    Bitmap thumb = mMediaDatabaseHelper
                            .getThumbnail(image.getImageContentUri(), image.getImageId());
                    // A null thumbnail is turned into an error so the error branch below takes
                    // over.
                    if (thumb == null) {
                        throw new RuntimeException("cannot retrieve thumbnail");
                    }

                    // The EXIF angle is cached on the image object, so a later bind of the same
                    // object avoids reading it again.
                    if (image.isSetThumbRotation()) {
                        return new Pair<>(thumb, image.getThumbRotation());
                    }

                    int thumbRotation = MediaDatabaseHelper
                            .getExifRotationDegree(context, image.getImageContentUri());
                    image.setThumbRotation(thumbRotation);

                    return new Pair<>(thumb, thumbRotation);
                })
                .map(result -> {
                    // rotate image
                    Bitmap thumb = result.first;
                    int rotation = result.second;

                    // Zero rotation keeps the decoded bitmap; any other angle produces a filtered
                    // rotated copy, with width and height swapped at 90 or 270 degrees.
                    if (rotation == 0) {
                        return thumb;
                    }

                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotation);
                    return Bitmap.createBitmap(thumb, 0, 0, thumb.getWidth(), thumb.getHeight(), matrix, true);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        bm -> {
                            // The thumbnail appears first, then the full image is requested for
                            // the same view; on error the view is emptied and the full image is
                            // still requested.
                            holder.thumbView.setImageBitmap(bm);
                            loadBigImage(image, holder.thumbView);
                        }, e -> {
                            holder.thumbView.setImageBitmap(null);
                            loadBigImage(image, holder.thumbView);
                        }
                );

        holder.setSubscription(thumbSubscription);
        // Tracked here so detachView can cancel it.
        mSubscriptions.add(thumbSubscription);
    }

    private void loadBigImage(MediaStoreImage img, ImageView imageView) {
        // Skips the load when there is no fragment or it has no activity.
        if (mFragment == null || mFragment.getActivity() == null) {
            return;
        }

        Glide.with(mFragment)
                .load(img.getImageContentUri())
                .fitCenter()
                .dontAnimate()
                .into(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // Use this instead of adapter.notifyItemChanged(i) to avoid flicker the imageView
        // when image selection state changes.
        if (payloads == null || payloads.size() == 0) {
            // No payload means a full bind, including a new thumbnail load.
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // A payload, as from notifyItemChanged(position, position), means only the selection
            // changed, so the image is not reloaded.
            MediaStoreImage image = mMediaStoreImages.get(position);
            holder.checkImageView.setChecked(mSelectedImageIds.contains(image.getImageId()));
        }
    }

    public boolean hasItemSelected() {
        // True when at least one id is selected, in either selection mode.
        return !mSelectedImageIds.isEmpty();
    }

    public Set<Long> getSelectedImageIds() {
        return mSelectedImageIds;
    }

    public void setSelectedImageIds(Set<Long> selectedImageIds) {
        // Ids in exactly one of the two sets change state: old {4} and new {4, 9} give {9}.
        Sets.SetView<Long> symmetricDiff = Sets.symmetricDifference(selectedImageIds, mSelectedImageIds);
        // The Guava result is a live view over mSelectedImageIds, so it is copied before that set
        // is cleared.
        Set<Long> diff = new HashSet<>(symmetricDiff);

        if (diff.size() > 0) {
            mSelectedImageIds.clear();
            mSelectedImageIds.addAll(selectedImageIds);
            applyDiff(diff);
        }
    }

    private void applyDiff(Set<Long> diff) {
        // ImageDiffCallback receives the image list and the changed ids, and the computed updates
        // are dispatched to this adapter.
        DiffUtil.calculateDiff(new ImageDiffCallback(mMediaStoreImages, diff)).dispatchUpdatesTo(this);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.check)
        ToggleImageView checkImageView;

        @Bind(R.id.thumb)
        ImageView thumbView;

        Subscription subscription;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.check)
        public void onImageCheck() {
            // Adapter position is NO_POSITION between notifyDataSetChanged and the next layout, so
            // the click is ignored then.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            MediaStoreImage image = mMediaStoreImages.get(position);
            long id = image.getImageId();

            if (mMultiSelect) {
                if (mSelectedImageIds.contains(id)) {
                    mSelectedImageIds.remove(id);
                } else {
                    mSelectedImageIds.add(id);
                }

                // The position is passed as the payload, so the payload overload only flips the
                // checkbox.
                notifyItemChanged(position, position);
            } else {
                // Starting from the old selection means every cell that was checked gets redrawn.
                Set<Long> diff = new HashSet<>(mSelectedImageIds);

                // Clicking the selected image leaves nothing selected: with {3} selected, clicking
                // 3 gives diff {3}.
                if (mSelectedImageIds.contains(id)) {
                    mSelectedImageIds.clear();
                } else {
                    // Clicking a different image selects only it: with {3} selected, clicking 8
                    // gives selection {8} and diff {3, 8}.
                    mSelectedImageIds.clear();
                    mSelectedImageIds.add(id);
                    diff.add(id);
                }

                applyDiff(diff);
            }

            // Posted after both modes, carrying the selection as it is after the click.
            EventBus.getDefault().post(ImageEvent.upadateSelect(mSelectedImageIds));
        }

        @OnClick(R.id.thumb)
        public void onImageClick() {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            MediaStoreImage image = mMediaStoreImages.get(position);

            // The click has no effect until Callbacks are bound.
            if (mCallbacks != null) {
                mCallbacks.showBigImage(image);
            }
        }

        public void setSubscription(Subscription subscription) {
            this.subscription = subscription;
        }

        public Subscription getSubscription() {
            return subscription;
        }
    }

    public interface Callbacks {
        void showBigImage(MediaStoreImage image);
    }
}
