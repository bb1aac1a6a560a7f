/*
 * Shows media-store images in a RecyclerView grid, each cell with a checkbox and a thumbnail, and
 * keeps the set of selected image ids apart from the list so it survives rebinding. Binding a cell
 * loads its thumbnail on a background scheduler, rotates it by the image's EXIF angle, and then
 * asks Glide for the full image in the same view. Checkbox clicks update the selection in single-
 * or multi-select mode, redraw only the affected cells through a payload or a diff, and post the
 * new selection on the default EventBus. Thumbnail clicks go to the bound Callbacks.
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
import com.bumptech.glide.RequestManager;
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

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ViewHolder> {

    private static final String TAG = ImageGridAdapter.class.getSimpleName();

    private MediaDatabaseHelper mMediaDatabaseHelper;
    private Fragment mFragment;

    private List<MediaStoreImage> mMediaStoreImages;
    /**
     * The same set object is returned by getSelectedImageIds and changed in place, so holders of
     * that reference see every later click.
     */
    private Set<Long> mSelectedImageIds;
    private RequestManager mRequestManager;
    private Scheduler mScheduler;

    private Callbacks mCallbacks;

    private boolean mMultiSelect;

    @Inject
    public ImageGridAdapter(Fragment fragment, MediaDatabaseHelper mediaDatabaseHelper) {
        mFragment = fragment;
        mMediaDatabaseHelper = mediaDatabaseHelper;
        mRequestManager = Glide.with(mFragment);
        // Thumbnail decoding and EXIF reads run on this scheduler, off the main thread.
        mScheduler = MySchedulers.FixSizeEventLoopScheduler();
        mMediaStoreImages = new ArrayList<>();
        mSelectedImageIds = new HashSet<>();
    }

    public void bind(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void setMultiSelect(boolean multiSelect) {
        mMultiSelect = multiSelect;
    }

    /**
     * Only the image list is emptied; the selected ids stay as they are.
     */
    public void clear() {
        mMediaStoreImages.clear();
        notifyDataSetChanged();
    }

    public void addAll(Collection<MediaStoreImage> mediaStoreImages) {
        // Builds a list of the current images followed by the new ones, then swaps it into
        // mMediaStoreImages and refreshes all cells from a subscription scheduled on the main
        // thread; 3 current plus 2 new images give 5 items in that order.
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

    @Override
    public int getItemCount() {
        return mMediaStoreImages.size();
    }

    @Override
    public ImageGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_image_grid, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ImageGridAdapter.ViewHolder holder, int position) {
        MediaStoreImage image = mMediaStoreImages.get(position);
        // The context is captured here so the background step can read EXIF data without going
        // through the view.
        final Context context = holder.checkImageView.getContext();

        // Holders are recycled between positions, so the check state is restored from the id set
        // on every full bind.
        holder.checkImageView.setChecked(mSelectedImageIds.contains(image.getImageId()));

        // A recycled holder may still have a load running for its previous image; cancelling it
        // keeps that late result out of this cell.
        if (holder.getSubscription() != null) {
            holder.getSubscription().unsubscribe();
        }

        // Clearing the view keeps the previous image from showing while the new thumbnail loads.
        holder.thumbView.setImageBitmap(null);

        Subscription thumbSubscription = Observable.just(image)
                .subscribeOn(mScheduler)
                .map(item -> {
                    Bitmap thumb = mMediaDatabaseHelper
                            .getThumbnail(image.getImageContentUri(), image.getImageId());
                    // A missing thumbnail becomes an error, so the subscriber's error branch
                    // handles it.
                    if (thumb == null) {
                        throw new RuntimeException("cannot retrieve thumbnail");
                    }

                    // The rotation is stored on the image object after the first EXIF read, so
                    // later binds of the same object skip that lookup.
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

                    if (rotation == 0) {
                        return thumb;
                    }

                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotation);
                    // Zero rotation returned the original bitmap above; here a filtered rotated
                    // copy is made, and at 90 degrees a 160x120 thumbnail becomes 120x160.
                    return Bitmap.createBitmap(thumb, 0, 0, thumb.getWidth(), thumb.getHeight(), matrix, true);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        bm -> {
                            // On the main thread the thumbnail is shown first, then the full image
                            // is requested for the same view; the error branch still requests it,
                            // so the cell is not left blank.
                            holder.thumbView.setImageBitmap(bm);
                            loadBigImage(image, holder.thumbView);
                        }, e -> {
                            holder.thumbView.setImageBitmap(null);
                            loadBigImage(image, holder.thumbView);
                        }
                );

        holder.setSubscription(thumbSubscription);
    }

    private void loadBigImage(MediaStoreImage img, ImageView imageView) {
        // No request is started for a fragment that is not added.
        if (!mFragment.isAdded()) {
            return;
        }

        // dontAnimate stops a crossfade over the thumbnail that is already shown.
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
            // With no payload this falls through to the full bind above, which reloads the
            // thumbnail.
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // A payload, as sent by notifyItemChanged(position, position) in multi-select mode,
            // means only the selection changed, so only the check state is refreshed.
            MediaStoreImage image = mMediaStoreImages.get(position);
            holder.checkImageView.setChecked(mSelectedImageIds.contains(image.getImageId()));
        }
    }

    public Set<Long> getSelectedImageIds() {
        return mSelectedImageIds;
    }

    public void setSelectedImageIds(Set<Long> selectedImageIds) {
        // The symmetric difference holds the ids whose state changes: old {1, 2} and new {2, 3}
        // give {1, 3}; equal sets give an empty difference and nothing is redrawn.
        Sets.SetView<Long> symmetricDiff = Sets.symmetricDifference(selectedImageIds, mSelectedImageIds);
        // Guava returns a view backed by both sets, so it is copied before mSelectedImageIds is
        // cleared below.
        Set<Long> diff = new HashSet<>(symmetricDiff);

        if (diff.size() > 0) {
            mSelectedImageIds.clear();
            mSelectedImageIds.addAll(selectedImageIds);
            applyDiff(diff);
        }
    }

    private void applyDiff(Set<Long> diff) {
        // Passes the image list and the changed ids to ImageDiffCallback and dispatches the
        // computed updates to this adapter.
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
        void onImageCheck() {
            // Adapter position is the index into mMediaStoreImages even while an update is
            // pending. It is NO_POSITION after notifyDataSetChanged until the next layout, and then
            // the click is ignored.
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

                // The position doubles as a non-empty payload, which routes the rebind through the
                // payload overload and avoids reloading the thumbnail.
                notifyItemChanged(position, position);
            } else {
                // The diff starts as the old selection, so every previously checked cell is
                // redrawn.
                Set<Long> diff = new HashSet<>(mSelectedImageIds);

                // Clicking the selected image unselects it: with {5} selected, clicking 5 gives
                // selection {} and diff {5}.
                if (mSelectedImageIds.contains(id)) {
                    mSelectedImageIds.clear();
                } else {
                    // Clicking another image replaces the selection: with {5} selected, clicking 7
                    // gives selection {7} and diff {5, 7}.
                    mSelectedImageIds.clear();
                    mSelectedImageIds.add(id);
                    diff.add(id);
                }

                applyDiff(diff);
            }

            // Posted after either branch, so subscribers see the selection as it stands after the
            // click.
            EventBus.getDefault().post(ImageEvent.upadateSelect(mSelectedImageIds));
        }

        @OnClick(R.id.thumb)
        void onImageClick() {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            MediaStoreImage image = mMediaStoreImages.get(position);

            // Without bound Callbacks the thumbnail click is ignored.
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
