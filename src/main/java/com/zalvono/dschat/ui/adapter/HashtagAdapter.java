/*
 * Suggests hashtags from a growing pool. addAll merges new tags into mOriginalValues, filter
 * copies the case-insensitive matches into mItems, and only mItems is shown. Both run as RxJava
 * pipelines whose results are applied on the main thread. A tap reports the shown tag through
 * Callbacks, which bind sets. clearAll empties only the shown list and keeps the pool for the next
 * filter.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.apache.commons.lang3.builder.HashCodeBuilder;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class HashtagAdapter extends RecyclerView.Adapter<HashtagAdapter.ViewHolder> {

    private static final String TAG = "HashtagAdapter";

    private Callbacks mCallbacks;

    public static interface Callbacks {
        void onSelectHashtag(String hashtag);
    }

    /**
     * Every tag known so far; filter searches this pool.
     */
    private List<String> mOriginalValues = new ArrayList<>();
    /**
     * Tags currently shown, a subset of mOriginalValues kept in pool order.
     */
    private List<String> mItems = new ArrayList<>();

    @Inject
    public HashtagAdapter() {
    }

    /**
     * Replaces any earlier callback; with none set, taps are ignored.
     */
    public void bind(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    /**
     * The current pool and newItems are joined and deduplicated by a hash key built from each
     * string. Each remaining tag not yet in the pool is then appended, e.g. pool [a, b] with [b,
     * c] gives [a, b, c]. The shown list is untouched until the next filter.
     */
    public void addAll(Collection<String> newItems) {
        Observable.from(mOriginalValues)
                .concatWith(Observable.from(newItems))
                .distinct(new Func1<String, Integer>() {
                    @Override
                    public Integer call(String s) {
                        return new HashCodeBuilder(17, 31)
                                .append(s)
                                .hashCode();
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<String>>() {
                    @Override
                    public void call(List<String> items) {
                        // Merged tags are appended on the main thread to the current set, which
                        // may already hold tags from another merge.
                        for (String item : items) {
                            if (!mOriginalValues.contains(item)) {
                                mOriginalValues.add(item);
                            }
                        }
                    }
                });
    }

    /**
     * Matching is a substring test after lowercasing both sides with the default locale. Input
     * "And" matches "android" and "sand", and an empty input matches every tag. mItems is then
     * replaced and the list redrawn.
     */
    public void filter(final String input) {
        Observable.from(mOriginalValues)
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String name) {
                        return name.toLowerCase().contains(input.toLowerCase());
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<String>>() {
                    @Override
                    public void call(List<String> items) {
                        mItems.clear();
                        mItems.addAll(items);
                        notifyDataSetChanged();
                    }
                });
    }

    public void clearAll() {
        mItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hashtag, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each tag is shown with a leading #; Locale.US keeps the formatting independent of the
        // device locale.
        holder.hashtagView.setText(String.format(Locale.US, "#%s", mItems.get(position)));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView hashtagView;

        public ViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }

        public void selectHashtag() {
            // A row with no adapter position is ignored, so no tag is looked up for it.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            String hashtag = mItems.get(position);

            if (mCallbacks != null) {
                mCallbacks.onSelectHashtag(hashtag);
            }
        }
    }
}
