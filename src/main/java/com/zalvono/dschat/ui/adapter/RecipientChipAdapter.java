/*
 * Shows chosen recipients as chips in a RecyclerView, one per Recipient, in the order they were
 * added. add, remove and clear change the list and notify only the rows they affect. A chip's
 * remove button reports back through Callbacks, set with bind. So does the chip itself when it is
 * a conversation channel with more than two users. A click never removes a chip from the list by
 * itself.
 */
package com.zalvono.dschat.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Recipient;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class RecipientChipAdapter extends RecyclerView.Adapter<RecipientChipAdapter.ViewHolder> {
    private static final String TAG = "RecipientChipAdapter";

    private Callbacks mCallbacks;
    private List<Recipient> mRecipients = new ArrayList<>();

    @Inject
    public RecipientChipAdapter() {
    }

    public void bind(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void clear() {
        mRecipients.clear();
        notifyDataSetChanged();
    }

    public void add(Recipient recipient) {
        mRecipients.add(recipient);
        // After appending, the new item sits at size minus one. For example, the third chip is
        // inserted at index 2.
        notifyItemInserted(mRecipients.size() - 1);
    }

    public void remove(Recipient recipient) {
        // indexOf compares with equals, and a recipient not in the list is ignored.
        int position = mRecipients.indexOf(recipient);
        if (position >= 0) {
            mRecipients.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Returns the live list, so callers see later adds and removes.
     */
    public List<Recipient> getRecipients() {
        return mRecipients;
    }

    @Override
    public int getItemCount() {
        return mRecipients.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recipient_chip, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Recipient recipient = mRecipients.get(position);
        String name = recipient.recipientName();

        holder.nameView.setText(name);

        // Hidden first on every bind, because a recycled holder may still show the count of an
        // earlier chip. It is shown only for a conversation channel with more than two users; for
        // example, 3 members shows "3".
        holder.number.setVisibility(View.GONE);
        if (recipient instanceof Channel) {
            Channel channel = (Channel) recipient;
            if (channel.isConversation() && channel.users().size() > 2) {
                holder.number.setVisibility(View.VISIBLE);
                holder.number.setText(String.valueOf(channel.users().size()));
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView number;
        TextView nameView;

        public ViewHolder(View v) {
            super(v);

            ButterKnife.bind(this, v);
        }

        void onRemoveClick() {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Recipient recipient = mRecipients.get(position);
            // Only reports the recipient. The chip stays until remove is called.
            mCallbacks.removeRecipient(recipient);
        }

        void onChipClick() {
            if (mCallbacks != null) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Recipient recipient = mRecipients.get(position);

                if (recipient instanceof Channel) {
                    Channel channel = (Channel) recipient;
                    // Uses the same rule as the member count, so only chips that show a number
                    // open the member list.
                    if (channel.isConversation() && channel.users().size() > 2) {
                        mCallbacks.showMembers(channel);
                    }
                }
            }
        }
    }

    public interface Callbacks {
        void removeRecipient(Recipient recipient);

        void showMembers(Channel channel);
    }
}
