/*
 * Shows saved search queries in a RecyclerView, one row per Query, with each row's text built from
 * whichever filters the query sets. addAll replaces the list and clear empties it. Row clicks go
 * through the ViewHolder, which looks up the Query at its adapter position and passes it to the
 * Callbacks taken from the fragment. Rows swipe only to the left. onSwipeItem returns a result
 * action that sets or clears the query's swiped flag and refreshes the row, and onBindViewHolder
 * then draws the row open or closed from that flag.
 */
package com.zalvono.dschat.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionDefault;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionMoveToSwipedDirection;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Query;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class QueryAdapter extends RecyclerView.Adapter<QueryAdapter.ViewHolder>
        implements SwipeableItemAdapter<QueryAdapter.ViewHolder> {
    private static final String TAG = "QueryAdapter";

    /**
     * Set only when the injected fragment implements Callbacks. Otherwise it stays null and the
     * clicks that need it do nothing.
     */
    private Callbacks mCallbacks;
    private List<Query> mQueries = new ArrayList<>();

    @Inject
    public QueryAdapter(Fragment fragment) {
        if (fragment instanceof Callbacks) {
            mCallbacks = (Callbacks) fragment;
        }
        // RecyclerView throws if stable ids are switched on after an observer has registered, so
        // this call belongs in the constructor. The ids themselves come from getItemId.
        setHasStableIds(true);
    }

    /**
     * Keeps the passed list itself, not a copy, so later clear and delete calls also change the
     * caller's list. notifyDataSetChanged redraws every row.
     */
    public void addAll(List<Query> queries) {
        mQueries = queries;
        notifyDataSetChanged();
    }

    public void clear() {
        mQueries.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mQueries.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from Query.hashCode, so rows keep distinct, stable ids only as far as their
        // hash codes differ and do not change.
        return mQueries.get(position).hashCode();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_query, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The context comes from a row view and is used to load the label strings and to format
        // dates.
        Context context = holder.queryView.getContext();
        Query query = mQueries.get(position);

        // Each non-empty filter adds one line of the form "label: values", with the values joined
        // by ", ". Every line ends in a newline, and the last one is trimmed at the end. Fields
        // that are null, empty or non-positive add nothing.
        StringBuilder queryString = new StringBuilder();
        if (query.users != null && !query.users.isEmpty()) {
            queryString.append(context.getString(R.string.from_user));
            queryString.append(": ");
            boolean first = true;
            for (User user : query.users) {
                if (!first) {
                    queryString.append(", ");
                }
                queryString.append(user.name());
                first = false;
            }
            queryString.append("\n");
        }

        if (query.channels != null && !query.channels.isEmpty()) {
            queryString.append(context.getString(R.string.in_channel));
            queryString.append(": ");
            boolean first = true;
            for (Channel channel : query.channels) {
                if (!first) {
                    queryString.append(", ");
                }
                queryString.append(channel.displayName());
                first = false;
            }
            queryString.append("\n");
        }

        if (query.has != null && !query.has.isEmpty()) {
            queryString.append(context.getString(R.string.has));
            queryString.append(": ");
            boolean first = true;
            for (String item : query.has) {
                if (!first) {
                    queryString.append(", ");
                }
                // Each known "has" value is shown as its translated label. A value not listed in
                // the switch appends no text.
                switch (item) {
                    case "star":
                        queryString.append(context.getString(R.string.bookmark));
                        break;
                    case "pin":
                        queryString.append(context.getString(R.string.title_pinned_post));
                        break;
                    case "file":
                        queryString.append(context.getString(R.string.file));
                        break;
                    case "url":
                        queryString.append(context.getString(R.string.url));
                        break;
                    case "reaction":
                        queryString.append(context.getString(R.string.reaction));
                        break;
                    case "vote":
                        queryString.append(context.getString(R.string.title_vote));
                        break;
                    case "thread":
                        queryString.append(context.getString(R.string.thread));
                        break;
                }
                first = false;
            }
            queryString.append("\n");
        }

        // A date bound is shown only when it is positive, so 0 means no bound. The value is handed
        // to TimeUtil.getDate with the context for display.
        if (query.after > 0) {
            queryString.append(context.getString(R.string.date_after));
            queryString.append(": ");
            queryString.append(TimeUtil.getDate(context, query.after));
            queryString.append("\n");
        }

        if (query.before > 0) {
            queryString.append(context.getString(R.string.date_before));
            queryString.append(": ");
            queryString.append(TimeUtil.getDate(context, query.before));
            queryString.append("\n");
        }

        // TextUtils.isEmpty treats both null and "" as no keyword.
        if (!TextUtils.isEmpty(query.keyword)) {
            queryString.append(context.getString(R.string.keywords));
            queryString.append(": ");
            queryString.append(query.keyword);
            queryString.append("\n");
        }

        if (query.hashtags != null && !query.hashtags.isEmpty()) {
            queryString.append(context.getString(R.string.hashtag));
            queryString.append(": ");
            boolean first = true;
            for (String item : query.hashtags) {
                if (!first) {
                    queryString.append(", ");
                }
                queryString.append(item);
                first = false;
            }
            queryString.append("\n");
        }

        if (query.mentionUsers != null && !query.mentionUsers.isEmpty()) {
            queryString.append(context.getString(R.string.mention));
            queryString.append(": ");
            boolean first = true;
            for (User item : query.mentionUsers) {
                if (!first) {
                    queryString.append(", ");
                }
                queryString.append(item.name());
                first = false;
            }
            queryString.append("\n");
        }

        if (query.filetypes != null && !query.filetypes.isEmpty()) {
            queryString.append(context.getString(R.string.filetype));
            queryString.append(": ");
            boolean first = true;
            for (String item : query.filetypes) {
                if (!first) {
                    queryString.append(", ");
                }
                queryString.append(item);
                first = false;
            }
            queryString.append("\n");
        }

        // Drops the newline after the last line. For example, users [a, b] plus keyword x give
        // "<from_user>: a, b\n<keywords>: x". With no filters set the builder stays empty and
        // nothing is deleted.
        if (queryString.length() > 0) {
            queryString.deleteCharAt(queryString.length() - 1);
        }

        holder.queryView.setText(queryString.toString());

        // Swipe limits are absolute pixels, not fractions of the width. The code converts 80 dp
        // with the screen density, so at density 2.0 the left limit is -160 px and right swipes
        // are capped at 0. A query flagged swiped is drawn already slid to -160.
        float swipeAmount =
                80 * holder.itemView.getResources().getDisplayMetrics().density;
        holder.setProportionalSwipeAmountModeEnabled(false);
        holder.setMaxLeftSwipeAmount(-swipeAmount);
        holder.setMaxRightSwipeAmount(0);
        // This runs on every bind, so the notifyItemChanged call in each swipe result action is
        // what moves a row open or shut.
        holder.setSwipeItemHorizontalSlideAmount(
                query.swiped() ? -swipeAmount : 0);
    }

    @Override
    public SwipeResultAction onSwipeItem(ViewHolder holder, int position, int result) {

        // A left swipe gets an action that opens the row. Any other result, including a cancelled
        // swipe, gets an action that closes it. The exception is a holder that no longer has a
        // position: nothing is reset and null is returned.
        switch (result) {
            // swiped left
            case 2:
                return new SwipeLeftResultAction(this, position);
            // other --- cancel the swipe
            default:
                if (position != RecyclerView.NO_POSITION) {
                    return new CancelResultAction(this, position);
                } else {
                    return null;
                }
        }
    }

    /**
     * The same reaction type is returned for every row and every touch point, so position, x and y
     * are not used.
     */
    @Override
    public int onGetSwipeReactionType(ViewHolder holder, int position, int x, int y) {
        // only swiping to the left is allowed
        return 2;
    }

    @Override
    public void onSetSwipeBackground(ViewHolder holder, int position, int type) {

    }

    @Override
    public void onSwipeItemStarted(ViewHolder holder, int position) {
    }

    /**
     * Implemented by the fragment passed to the constructor. Each method receives the Query of the
     * clicked row.
     */
    public interface Callbacks {
        void onSearch(Query query);

        void onAdvancedSearch(Query query);

        void onDelete(Query query);
    }

    /* ============================= ViewHolder ============================= */
    class ViewHolder extends AbstractSwipeableItemViewHolder {
        /**
         * The part of the row that slides, returned by getSwipeableContainerView. The binder also
         * makes a click on it run search.
         */
        LinearLayout container;

        TextView queryView;

        /**
         * The adapter position reads mQueries directly, and matches it even while an update is
         * pending. A removed row has none, and the click is ignored.
         */
        public void search() {
            // Without callbacks the click is dropped before any position lookup.
            if (mCallbacks != null) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Query query = mQueries.get(position);
                mCallbacks.onSearch(query);
            }
        }

        /**
         * The callback is told first, while the query is still in the list. The row is then
         * removed locally, so it disappears even when no callbacks are set.
         */
        public void delete() {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Query query = mQueries.get(position);
            if (mCallbacks != null) {
                mCallbacks.onDelete(query);
            }
            // Removes by object rather than by index. notifyItemRemoved(position) then animates
            // just that slot out and shifts the later rows up by one.
            mQueries.remove(query);
            notifyItemRemoved(position);
        }

        public void advancedSearch() {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Query query = mQueries.get(position);
            if (mCallbacks != null) {
                mCallbacks.onAdvancedSearch(query);
            }
        }

        public ViewHolder(View v) {
            super(v);
            // ButterKnife.bind fills container and queryView and attaches the click handlers, so
            // both fields are set by the time the constructor returns.
            ButterKnife.bind(this, v);
        }

        @Override
        public View getSwipeableContainerView() {
            // The swipe library slides this view, not the whole itemView.
            return container;
        }
    }

    /* ============================= SwipeResultAction ============================= */
    class CancelResultAction extends SwipeResultActionDefault {
        /**
         * Holds the adapter only until onCleanUp, so a finished action keeps no reference to it.
         */
        private QueryAdapter mAdapter;
        /**
         * The position captured when the swipe ended. onPerformAction reads the query at this
         * index from the enclosing adapter's list.
         */
        private final int mPosition;

        CancelResultAction(QueryAdapter adapter, int position) {
            mAdapter = adapter;
            mPosition = position;
        }

        @Override
        protected void onPerformAction() {
            super.onPerformAction();

            Query query = mQueries.get(mPosition);

            // Only a row that was open is cleared and refreshed. A row already closed is left
            // alone, which avoids a needless rebind.
            if (query.swiped()) {
                query.swiped(false);
                mAdapter.notifyItemChanged(mPosition);
            }
        }

        @Override
        protected void onCleanUp() {
            super.onCleanUp();
            // clear the references
            mAdapter = null;
        }
    }

    /**
     * After a left swipe, marks the row's query as swiped and refreshes that row, so
     * onBindViewHolder keeps it slid open at the full left amount. Like the cancel action, it
     * drops its adapter reference in onCleanUp.
     */
    class SwipeLeftResultAction extends SwipeResultActionMoveToSwipedDirection {
        private QueryAdapter mAdapter;
        private final int mPosition;

        SwipeLeftResultAction(QueryAdapter adapter, int position) {
            mAdapter = adapter;
            mPosition = position;
        }

        @Override
        protected void onPerformAction() {
            super.onPerformAction();

            Query query = mQueries.get(mPosition);

            // Skips the refresh when the query is already marked open.
            if (!query.swiped()) {
                query.swiped(true);
                mAdapter.notifyItemChanged(mPosition);
            }
        }

        @Override
        protected void onCleanUp() {
            super.onCleanUp();
            // clear the references
            mAdapter = null;
        }
    }
}
