/*
 * Lists users for an AdapterView, each row showing an initial letter, a display name and an
 * avatar. addAll replaces the whole list and refreshes it. getView recycles rows by keeping the
 * ViewHolder in the row view's tag, then fills the row from the user at that position. The avatar
 * image is delegated to CommonViewBinder.bindAvatar with the held fragment.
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

public class VoteUsersAdapter extends BaseAdapter {
    private Fragment mFragment;
    private List<User> mUsers;
    private CommonViewBinder mCommonViewBinder;

    @Inject
    public VoteUsersAdapter(Fragment fragment,
                            CommonViewBinder commonViewBinder) {
        mFragment = fragment;
        mCommonViewBinder = commonViewBinder;
        mUsers = new ArrayList<>();
    }

    /**
     * Clears before adding, so each call replaces the list rather than appending to it.
     */
    public void addAll(Collection<User> users) {
        mUsers.clear();
        mUsers.addAll(users);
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

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id names a different user once addAll changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        // A fresh row gets its ViewHolder stored as the tag, and a recycled row reuses the one
        // from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_simple_user, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        User user = mUsers.get(position);
        String username = user.username();
        String nickname = user.nickname();

        // The initial is the first character of the nickname, or of the username when the nickname
        // is null or empty. It is upper-cased with the default locale. In the fallback case the
        // username needs at least one character for substring(0, 1).
        if (!TextUtils.isEmpty(nickname)) {
            String initial = nickname.substring(0, 1);
            vh.initialView.setText(initial.toUpperCase());
        } else {
            String initial = username.substring(0, 1);
            vh.initialView.setText(initial.toUpperCase());
        }

        String name = displayName(username, nickname);
        vh.nameView.setText(name);

        showAvatar(user, vh);

        return convertView;
    }

    private void showAvatar(User user, ViewHolder vh) {
        mCommonViewBinder.bindAvatar(mFragment, user, vh.avatarView, vh.avatarLayout);
    }

    /**
     * Gives "username (nickname)" when a nickname exists, so user1 with Captain becomes "user1
     * (Captain)". Otherwise it returns the bare username.
     */
    private String displayName(String username, String nickname) {
        if (!TextUtils.isEmpty(nickname)) {
            return String.format(Locale.getDefault(), "%s (%s)", username, nickname);
        }

        return username;
    }

    class ViewHolder {
        FrameLayout avatarLayout;
        ImageView avatarView;
        TextView initialView;
        CheckableRelativeLayout userLayout;
        TextView nameView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
