package com.zalvono.dschat.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.databinding.ZoomingImageBinding;

import java.util.List;

/**
 * Pages of full-size, zoomable images of posts. The list is the caller's own, so the caller adds
 * posts to it and then calls notifyDataSetChanged(). A tap on an image is reported, so the
 * viewer can hide its toolbar.
 */
public class ImagePagerAdapter extends PagerAdapter {

    public interface Callback {
        void onImageClick();
    }

    /**
     * This is the caller's list, held by reference. getCount treats null as empty, but
     * instantiateItem would not.
     */
    private final List<Post> mPosts;
    private final Fragment mFragment;
    private final CommonViewBinder mCommonViewBinder;
    private Callback mCallback;

    public ImagePagerAdapter(List<Post> posts, Fragment fragment, CommonViewBinder commonViewBinder) {
        mPosts = posts;
        mFragment = fragment;
        mCommonViewBinder = commonViewBinder;
    }

    public void bind(Callback callback) {
        mCallback = callback;
    }

    @Override
    public int getCount() {
        return mPosts != null ? mPosts.size() : 0;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The view is not attached during inflation; it is added below and returned as the page
        // key.
        ZoomingImageBinding binding = ZoomingImageBinding.inflate(LayoutInflater.from(container.getContext()), container, false);
        Post post = mPosts.get(position);
        mCommonViewBinder.bindOriginImage(mFragment, post, binding.ivtPhoto);
        binding.ivtPhoto.setOnViewTapListener((view, x, y) -> {
            if (mCallback != null) {
                mCallback.onImageClick();
            }
        });
        View root = binding.getRoot();
        // Remembered so getItemPosition can tell whether the page still shows the same post.
        root.setTag(post);
        // The root view itself is the page object, which isViewFromObject compares by identity.
        container.addView(root);
        return root;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the root view returned by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Posts are added at both ends, so a page keeps its view only while it still shows a post at
     * the same index.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // indexOf relies on Post.equals. With one post added in front, a page at 0 reports 1 and
        // is kept. An untagged view or a post no longer in the list is rebuilt.
        Object tag = ((View) object).getTag();
        if (tag instanceof Post) {
            int index = mPosts.indexOf(tag);
            return index >= 0 ? index : POSITION_NONE;
        }
        return POSITION_NONE;
    }
}
