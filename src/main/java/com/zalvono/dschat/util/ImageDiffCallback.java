/*
 * A DiffUtil callback that compares a list of images with itself, so both sizes are equal and
 * every position counts as the same item. An item is reported as changed only when its image id is
 * in the diff set, and its position is the change payload.
 */
package com.zalvono.dschat.util;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.zalvono.dschat.data.model.MediaStoreImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ImageDiffCallback extends DiffUtil.Callback {

    final List<MediaStoreImage> images;
    final Set<Long> diff;

    public ImageDiffCallback(List<MediaStoreImage> images, Set<Long> diff) {
        this.images = new ArrayList<>(images);
        this.diff = diff;
    }

    @Override
    public int getOldListSize() {
        return images.size();
    }

    @Override
    public int getNewListSize() {
        return images.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return true;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Because the old and new lists are the same copied list, the old position is enough to
        // find the item.
        long newId = images.get(oldItemPosition).getImageId();
        return !diff.contains(newId);
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return newItemPosition;
    }
}
