/*
 * Feeds an AdapterView with user rows that show an avatar, an initial and a display name. addAll
 * replaces the whole list and notifies the view. getView inflates item_simple_user only when there
 * is no recycled row, and keeps the row's ViewHolder in the view's tag. Avatars are handed to
 * CommonViewBinder together with the injected fragment.
 */
package com.zalvono.dschat.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.widget.CheckableRelativeLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class SimpleMembersAdapter extends BaseAdapter {

    private Fragment mFragment;
    private CommonViewBinder mCommonViewBinder;

    private List<User> mUsers;

    @Inject
    public SimpleMembersAdapter(Fragment fragment, CommonViewBinder commonViewBinder) {
        mFragment = fragment;
        this.mCommonViewBinder = commonViewBinder;
        mUsers = new ArrayList<>();
    }

    /**
     * Replaces the content rather than appending, and triggers a full redraw through
     * notifyDataSetChanged; this adapter does no filtering or diffing.
     */
    public void addAll(Collection<User> collection) {
        // clear old data and add new data
        mUsers.clear();
        mUsers.addAll(collection);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return mUsers.get(position);
    }

    /**
     * The id is the position itself, so ids are not tied to a user and shift when the list
     * changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle. The layout is inflated and its
        // holder stored in the tag, so later calls reuse the holder instead of looking the views
        // up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_simple_user, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final User user = mUsers.get(position);
        final String username = user.username();
        final String nickname = user.nickname();

        // The initial uses the nickname when it is set, otherwise the username, so nickname "rob"
        // gives "R".
        if (!TextUtils.isEmpty(nickname)) {
            String initial = nickname.substring(0, 1);
            holder.initialView.setText(initial.toUpperCase());
        } else {
            String initial = username.substring(0, 1);
            holder.initialView.setText(initial.toUpperCase());
        }

        String name = displayName(username, nickname);
        holder.nameView.setText(name);

        showAvatar(user, holder);
        return convertView;
    }

    private void showAvatar(User user, ViewHolder holder) {
        mCommonViewBinder.bindAvatar(mFragment, user, holder.avatarView, holder.avatarLayout);
    }

    /**
     * Formats "username (nickname)", for example "bob (Rob)", or returns the bare username when
     * there is no nickname.
     */
    private String displayName(String username, String nickname) {
        if (!TextUtils.isEmpty(nickname)) {
            return String.format(Locale.getDefault(), "%s (%s)", username, nickname);
        } else {
            return username;
        }
    }

    class ViewHolder {

        FrameLayout avatarLayout;
        ImageView avatarView;
        TextView initialView;
        CheckableRelativeLayout userLayout;
        TextView nameView;

        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
