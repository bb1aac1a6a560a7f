/*
 * Shows the attachments of one post as a RecyclerView list, each row holding a message text and a
 * nested list of actions built by ActionAdapter. add, addAll, updatePost and clear edit the rows
 * while holding a lock on the class object, then notify the RecyclerView. ChatBotEvent messages
 * from the EventBus, filtered by post id, move an attachment into or out of mHideAttachments.
 * While an attachment is in that list, onBindViewHolder shows a loading layout instead of its
 * action list. Event registration follows attach and detach from the RecyclerView.
 */
package com.zalvono.dschat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.gson.Gson;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.event.ChatBotEvent;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Action;
import com.zalvono.dschat.data.model.Attachment;
import com.zalvono.dschat.injection.module.glide.GlideChat;
import com.zalvono.dschat.util.SpanUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.ViewHolder> {
    /**
     * Rows in display order; an index in this list is the adapter position.
     */
    private List<Attachment> mAttachments;
    // store as the fact of processing for response
    private List<Attachment> mHideAttachments;
    private Fragment mFragment;
    private Context mContext;
    /**
     * Only events carrying this post id change this adapter's rows. It is also passed to each
     * ActionAdapter.
     */
    private long mPostId;
    /**
     * Passed unchanged to bindMessage for every row.
     */
    private long mUpdateAt;
    /**
     * When false, ViewHolder skips the click span listener on the message, and each ActionAdapter
     * receives false as well.
     */
    private boolean mEnableAction = true;
    private CommonViewBinder mCommonViewBinder;

    public AttachmentAdapter(Fragment fragment,
                             AccountManager accountManager,
                             long postId,
                             long updateAt) {

        // Defaults to actions enabled.
        this(fragment, accountManager, postId, updateAt, true);
    }

    public AttachmentAdapter(Fragment fragment,
                             AccountManager accountManager,
                             long postId,
                             long updateAt,
                             boolean enableAction) {

        mAttachments = new ArrayList<>();
        mHideAttachments = new ArrayList<>();
        mFragment = fragment;
        mContext = fragment.getContext();
        mPostId = postId;
        mUpdateAt = updateAt;
        mEnableAction = enableAction;
        // Registers for ChatBotEvent in construction; unregisters when detached from its
        // RecyclerView and registers again when attached.
        EventBus.getDefault().register(this);
        // Builds its own CommonViewBinder, with a new PreferencesHelper on the application
        // context, instead of receiving one.
        mCommonViewBinder = new CommonViewBinder(fragment, accountManager, new PreferencesHelper(mContext.getApplicationContext(), new Gson()));
    }

    public void add(int position, Attachment attachment) {
        // Every mutator locks on AttachmentAdapter.class, so it also excludes the mutators of
        // every other AttachmentAdapter instance, not only this one.
        synchronized (AttachmentAdapter.class) {
            if (!mAttachments.contains(attachment)) { // duplicate check
                mAttachments.add(position, attachment);
                notifyItemInserted(position);
            }
        }
    }

    public void addAll(List<Attachment> attachments) {
        synchronized (AttachmentAdapter.class) {
            // Replaces the rows rather than appending. mHideAttachments is left as is, so an
            // attachment still marked as processing shows its loading view again if an equal one
            // comes back.
            mAttachments.clear();
            mAttachments.addAll(attachments);
            notifyDataSetChanged();
        }
    }

    public void updatePost(Attachment attachment) {
        synchronized (AttachmentAdapter.class) {
            // Finds the row by equals, then stores the new object at that index so its changed
            // fields are rebound. An attachment that is not present is ignored.
            if (mAttachments.contains(attachment)) {
                int position = mAttachments.indexOf(attachment);
                mAttachments.set(position, attachment);
                notifyItemChanged(position);
            }
        }
    }

    public void clear() {
        synchronized (AttachmentAdapter.class) {
            mAttachments.clear();
            // Also drops every processing mark.
            mHideAttachments.clear();
            notifyDataSetChanged();
        }
    }

    public void showProcessingInAttachment(int indexOfAttachment) {
        // Guards only the upper bound: with 3 rows, index 3 or more returns without any change.
        if (mAttachments.size() <= indexOfAttachment) {
            return ;
        }

        Attachment attachment = mAttachments.get(indexOfAttachment);
        // Adding the same attachment twice stores it twice.
        mHideAttachments.add(attachment);
        notifyItemChanged(indexOfAttachment);
    }

    public void hideProcessingInAttachment(int indexOfAttachment) {
        if (mAttachments.size() <= indexOfAttachment) {
            return ;
        }

        Attachment attachment = mAttachments.get(indexOfAttachment);
        // List.remove(Object) takes out only the first equal entry, so two "trigger" events need
        // two "trigger_finish" events before the row shows its actions again.
        mHideAttachments.remove(attachment);
        notifyItemChanged(indexOfAttachment);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.item_attachment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Attachment attachment = mAttachments.get(position);
        final List<Action> actions = attachment.actions();
        // The message text comes from the attachment's spannable and is formatted by the binder
        // together with the post's update time.
        mCommonViewBinder.bindMessage(attachment.spannable(), mUpdateAt, holder.message);

        holder.recyclerView.setHasFixedSize(true);
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // A new ActionAdapter and layout manager are created on every bind. The row's position,
        // the post id and the enable flag are passed in.
        ActionAdapter actionAdapter = new ActionAdapter(mContext, attachment, position, mPostId, mEnableAction);
        holder.recyclerView.setAdapter(actionAdapter);
        actionAdapter.addAll(actions);

        // INVISIBLE rather than GONE keeps the action list's space in the layout while the loading
        // layout is shown.
        if (mHideAttachments.contains(attachment)) {
            holder.recyclerView.setVisibility(View.INVISIBLE);
            holder.loadingLayout.setVisibility(View.VISIBLE);
        } else {
            holder.recyclerView.setVisibility(View.VISIBLE);
            holder.loadingLayout.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return mAttachments.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The constructor already registers, and EventBus rejects a second registration of the
        // same subscriber. This check keeps the first attach from registering again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // After detach, no ChatBotEvent reaches this adapter until it is attached again.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the notifyItemChanged calls in the show and hide methods
     * run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatBotEvent(ChatBotEvent chatBotEvent) {
        String action = chatBotEvent.action();
        Long postId = chatBotEvent.postId();
        int indexOfAttachment = chatBotEvent.indexOfAttachment();
        // Action strings other than these two are ignored.
        switch (action) {
            case "trigger":
                // postId is a Long compared with a long, so it is unboxed and compared by value.
                if (postId == mPostId) {
                    showProcessingInAttachment(indexOfAttachment);
                }
                break ;
            case "trigger_finish":
                if (postId == mPostId) {
                    hideProcessingInAttachment(indexOfAttachment);
                }
                break ;
        }
    }

    /**
     * Inner class: it reads the adapter's mEnableAction and mFragment when each holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView message;
        RecyclerView recyclerView;
        LinearLayout loadingLayout;
        ImageView loadingIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife fills message and loadingIcon here, before they are used below.
            ButterKnife.bind(this, itemView);
            if (mEnableAction) {
                SpanUtil.setClickSpanListener(message);
            }

            // Glide loads the loading animation only while the fragment is added. Otherwise the
            // icon is left without it.
            if (mFragment.isAdded()) {
                DrawableImageViewTarget target = new DrawableImageViewTarget(loadingIcon);
                GlideChat.with(mFragment).load(R.drawable.chat_loading).into(target);
            }
        }
    }
}
