/*
 * Shows the actions of one chat bot attachment as styled buttons and turns a tap into a
 * ChatBotEvent on the EventBus. Callers fill or edit the list through add, addAll, updatePost and
 * clear, each of which changes mActions under one lock and then notifies RecyclerView.
 * onBindViewHolder picks colours from the action's style. A click posts the post id, the
 * attachment, its index and the row position.
 */
package com.zalvono.dschat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.event.ChatBotEvent;
import com.zalvono.dschat.data.model.Action;
import com.zalvono.dschat.data.model.Attachment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ActionAdapter extends RecyclerView.Adapter<ActionAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Backing list whose order is both the row order and the index sent on click, so every change
     * must be followed by the matching notify call.
     */
    private final List<Action> mActions = new ArrayList<>();
    private final long mPostId;
    private final Attachment mAttachment;
    private final int mIndexOfAttachment;
    /**
     * When false, rows are still drawn but their buttons are made non-clickable, so no event is
     * posted.
     */
    private final boolean mEnableAction;

    /**
     * Actions are enabled unless the five-argument constructor says otherwise.
     */
    public ActionAdapter(Context context, Attachment attachment, int indexOfAttachment, long postId) {
        this(context, attachment, indexOfAttachment, postId, true);
    }

    public ActionAdapter(Context context, Attachment attachment, int indexOfAttachment, long postId, boolean enableAction) {
        mContext = context;
        mAttachment = attachment;
        mPostId = postId;
        mIndexOfAttachment = indexOfAttachment;
        mEnableAction = enableAction;
    }

    public void add(int postion, Action action) {
        // The lock is the class object, so it is shared by all ActionAdapter instances, not just
        // this one. An action already present by equals is skipped, so add never makes a
        // duplicate; postion must lie between 0 and the size or List.add throws.
        synchronized (ActionAdapter.class) {
            if (!mActions.contains(action)) {
                mActions.add(postion, action);
                notifyItemInserted(postion);
            }
        }
    }

    public void addAll(List<Action> actions) {
        synchronized (ActionAdapter.class) {
            // Replaces the whole list with no contains check, so duplicates in the input are kept;
            // the full refresh redraws every row.
            mActions.clear();
            mActions.addAll(actions);
            notifyDataSetChanged();
        }
    }

    public void updatePost(Action action) {
        synchronized (ActionAdapter.class) {
            // Finds the stored action equal to the given one and puts the new instance in its
            // place; a match at index 2 refreshes only row 2, and an action not present is ignored
            // rather than added.
            if (mActions.contains(action)) {
                int pos = mActions.indexOf(action);
                mActions.set(pos, action);
                notifyItemChanged(pos);
            }
        }
    }

    public void clear() {
        synchronized (ActionAdapter.class) {
            mActions.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_action, parent, false);
        return new ViewHolder(view);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Action action = mActions.get(position);
        if (action == null) {
            return;
        }

        // Any style not listed, gray included, falls through to the gray background and text
        // colours.
        switch (action.style()) {
            case "green":
                holder.button.setBackgroundResource(R.drawable.status_chatbot_button_green);
                holder.button.setTextColor(ContextCompat.getColorStateList(mContext, R.color.chatbot_button_green));
                break;
            case "blue":
                holder.button.setBackgroundResource(R.drawable.status_chatbot_button_blue);
                holder.button.setTextColor(ContextCompat.getColorStateList(mContext, R.color.chatbot_button_blue));
                break;
            case "orange":
                holder.button.setBackgroundResource(R.drawable.status_chatbot_button_orange);
                holder.button.setTextColor(ContextCompat.getColorStateList(mContext, R.color.chatbot_button_orange));
                break;
            case "teal":
                holder.button.setBackgroundResource(R.drawable.status_chatbot_button_teal);
                holder.button.setTextColor(ContextCompat.getColorStateList(mContext, R.color.chatbot_button_teal));
                break;
            case "red":
                holder.button.setBackgroundResource(R.drawable.status_chatbot_button_red);
                holder.button.setTextColor(ContextCompat.getColorStateList(mContext, R.color.chatbot_button_red));
                break;
            case "gray":
            default:
                holder.button.setBackgroundResource(R.drawable.status_chatbot_button_gray);
                holder.button.setTextColor(ContextCompat.getColorStateList(mContext, R.color.chatbot_button_gray));
        }

        holder.button.setText(action.text());
        // Runs after the binder set the click listener, so this value decides whether taps on the
        // row are delivered.
        holder.button.setClickable(mEnableAction);
    }

    @Override
    public int getItemCount() {
        return mActions.size();
    }

    /**
     * Non-static so that onClick can read the adapter's post id, attachment and attachment index.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        Button button;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void onClick(View view) {
            // The adapter position is sent as the action index, since it matches the action's place
            // in mActions even while an update is pending. A removed row has none and is ignored.
            int index = getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            // With no attachment, no event is posted and the tap has no effect.
            if (mAttachment != null) {
                EventBus.getDefault().post(ChatBotEvent.trigger(mPostId, mAttachment, mIndexOfAttachment, index));
            }
        }
    }
}
