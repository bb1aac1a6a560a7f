/*
 * Edits the list of answer options for a vote, with one VoteOptionItem in mItems per row. The add,
 * remove and clear methods change that list and send the matching RecyclerView notification.
 * Typing in a row writes the trimmed text back into its item and flags duplicate names on the
 * row's input layout. getNames and getItems read the options back.
 */
package com.zalvono.dschat.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.zalvono.dschat.R;
import com.zalvono.dschat.util.KeyboardUtil;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class VoteEmptyOptionAdapter extends RecyclerView.Adapter<VoteEmptyOptionAdapter.ViewHolder> {
    /**
     * Bundle key that a caller puts in a change payload to mark a row as empty; the row then shows
     * the empty-question warning.
     */
    public static final String KEY_EMPTY = "empty";

    private List<VoteOptionItem> mItems;
    private Callbacks mCallbacks;
    private boolean mEditable = true;
    /**
     * One-shot flag: the next row to be bound takes focus and opens the keyboard, then the flag
     * resets.
     */
    private boolean mRequestFocus = false;


    @Inject
    public VoteEmptyOptionAdapter() {
        mItems = new ArrayList<>();
    }

    public void addEmptyOption() {
        addEmptyOption(false);
    }

    public void addEmptyOption(boolean requestFocus) {
        mRequestFocus = requestFocus;

        mItems.add(new VoteOptionItem(""));
        // The item is appended at the end, so the inserted position is the last index.
        notifyItemInserted(mItems.size() - 1);
    }

    public void addOption(String id, String name) {
        mItems.add(new VoteOptionItem(id, name));
        notifyItemInserted(mItems.size() - 1);
    }

    public void remove(int pos) {
        mItems.remove(pos);
        notifyItemRemoved(pos);
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public void setEditable(boolean editable) {
        // Sends no notification, so rows already shown keep their enabled state until they are
        // rebound.
        mEditable = editable;
    }

    public void bind(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    public List<String> getNames() {
        // Returns names in row order, including empty strings for options left blank.
        List<String> content = new ArrayList<>(mItems.size());
        for (int i = 0; i < mItems.size(); i++) {
            content.add(mItems.get(i).name);
        }
        return content;
    }

    public List<VoteOptionItem> getItems() {
        // Returns the adapter's own list, so changes made through it reach the rows only once the
        // caller sends a notification.
        return mItems;
    }

    public static class VoteOptionItem {
        public String id; // not set for a newly created option
        public String name;

        VoteOptionItem(String name) {
            this(null, name);
        }

        VoteOptionItem(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vote_empty_option, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final String name = mItems.get(position).name;
        holder.nameView.setText(name);
        holder.nameView.setEnabled(mEditable);
        holder.removeView.setEnabled(mEditable);

        if (mRequestFocus) {
            // Posting defers the focus request until after the current layout pass; the keyboard
            // opens only if requestFocus succeeds.
            holder.nameView.post(new Runnable() {
                @Override
                public void run() {
                    if (holder.nameView.requestFocus()) {
                        KeyboardUtil.showKeyboard(holder.nameView);
                    }
                }
            });
            mRequestFocus = false;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // With no payload, super falls back to the two-argument onBindViewHolder for a full
        // rebind.
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }

        final Context context = holder.nameInputLayout.getContext();
        // Only the first payload is checked; other payloads leave the row as it is.
        if (payloads.get(0) instanceof Bundle && ((Bundle) payloads.get(0)).containsKey(KEY_EMPTY)) {
            holder.nameInputLayout.setError(context.getString(R.string.warn_empty_question));
        }
    }

    public interface Callbacks {

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextInputLayout nameInputLayout;
        TextView nameView;
        ImageView removeView;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void afterInputChanged(Editable name) {
            // The adapter position matches mItems even before the next layout pass. It is -1
            // for a removed row, whose text is then not stored.
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // Leading and trailing spaces are dropped before storing, so "  Tea " is saved as
            // "Tea".
            String trimmed = name.toString().trim();

            mItems.get(pos).name = trimmed;

            // An empty name clears any error here; the empty warning comes only from a KEY_EMPTY
            // payload.
            if (trimmed.length() == 0) {
                nameInputLayout.setError(null);
                return;
            }

            // Compares against every other row: with rows "Tea" and "Coffee", typing "Tea" into
            // row 1 matches row 0 and shows the duplicate error.
            for (int i = 0; i < mItems.size(); i++) {
                if (i == pos) continue;
                if (TextUtils.equals(trimmed, mItems.get(i).name)) {
                    Context context = nameInputLayout.getContext();
                    nameInputLayout.setError(context.getString(R.string.duplicate_choice));
                    return;
                }
            }

            nameInputLayout.setError(null);
        }

        void onRemove() {
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // Keeps at least two options: with three rows one can be removed, but with two the tap
            // does nothing.
            if (getItemCount() <= 2) {
                return;
            }
            if (nameView.hasFocus()) {
                KeyboardUtil.hideKeyboard(nameView);
                nameView.clearFocus();
            }
            remove(pos);
        }
    }
}
