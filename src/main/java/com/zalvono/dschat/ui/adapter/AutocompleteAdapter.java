/*
 * Supplies suggestion rows for hashtags, users and slash commands to an Android auto-complete text
 * field. setHashtags, setConferenceSlashCommands and setUsers push candidate data into an
 * AutoCompleteFilter. The Filter from getFilter runs the typed text through
 * AutoCompleteFilter.filter, then publishResults stores the matches as the filter's result, which
 * getCount, getItem and getView read. After each publish, the number of user matches is sent to
 * the fragment if it implements CallBacks. The ArrayAdapter's own item list is not used; every row
 * comes from the filter's result.
 */
package com.zalvono.dschat.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.Autocomplete;
import com.zalvono.dschat.data.model.ChatImageFilterView;
import com.zalvono.dschat.data.model.Hashtag;
import com.zalvono.dschat.data.model.SlashCommand;
import com.zalvono.dschat.data.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class AutocompleteAdapter extends ArrayAdapter<Autocomplete> {
    private final Fragment mFragment;
    private final AutoCompleteFilter mAutoCompleteFilter;
    private final CommonViewBinder mCommonViewBinder;
    /**
     * Set only when the fragment implements CallBacks. After removeCallBacks clears it, later
     * results are reported to no one.
     */
    private CallBacks mCallBacks;

    public interface CallBacks {
        void getAutoCompleteUserCount(int autoCompleteUserCount);
    }

    @Inject
    public AutocompleteAdapter(Fragment fragment, CommonViewBinder commonViewBinder) {
        // The resource id is 0 because getView inflates its own layout.
        super(fragment.requireContext(), 0);
        mFragment = fragment;

        mAutoCompleteFilter = new AutoCompleteFilter();

        mCommonViewBinder = commonViewBinder;

        if (fragment instanceof CallBacks) {
            mCallBacks = (CallBacks) fragment;
        }
    }

    public void setHashtags(List<String> hashtags) {
        // No subscribeOn is set, so the mapping runs on the caller's thread. The list is delivered
        // on the main thread, where the filter's hashtags are replaced and the view is refreshed.
        Observable.from(hashtags)
                  .map(new Func1<String, Hashtag>() {
                      @Override
                      public Hashtag call(String s) {
                          return new Hashtag(s);
                      }
                  })
                  .toList()
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Action1<List<Hashtag>>() {
                      @Override
                      public void call(List<Hashtag> hashtags) {
                          mAutoCompleteFilter.setHashTags(hashtags);
                          notifyDataSetChanged();
                      }
                  });
    }

    public void setConferenceSlashCommands(List<User> users) {
        // Each user becomes a SlashCommand carrying that user's slash command text and user id.
        Observable.from(users)
                  .map(user -> {
                      return new SlashCommand.Builder().slashCmd(user.getSlashCmd()).userId(user.userId()).build();
                  })
                  .toList()
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(slashCommands -> {
                      mAutoCompleteFilter.setSlashCommands(slashCommands);
                      notifyDataSetChanged();
                  });
    }

    public void setUsers(List<User> users) {
        // Updated at once, unlike the hashtag and command setters, which deliver through the main
        // thread.
        mAutoCompleteFilter.setUsers(users);
        notifyDataSetChanged();
    }

    public void setSlashCommandDisable(boolean disable) {
        // Does not notify, so it takes effect on the next filtering pass and the current rows stay
        // until then.
        mAutoCompleteFilter.setSlashCommandDisable(disable);
    }

    public void removeCallBacks() {
        mCallBacks = null;
    }

    public void clearResult() {
        mAutoCompleteFilter.clearResult();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Count and items come from the filter's stored result, not from the ArrayAdapter's list.
        return mAutoCompleteFilter.getSize();
    }

    @Override
    public Autocomplete getItem(int position) {
        return mAutoCompleteFilter.getResult().get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A recycled row view keeps its ViewHolder in the tag, so inflation and ButterKnife
        // binding happen once per view.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                                        .inflate(R.layout.item_autocomplete, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Autocomplete autocomplete = getItem(position);
        if (autocomplete instanceof Hashtag) {
            Hashtag hashtag = (Hashtag) autocomplete;
            viewHolder.nameView.setText(String.format(Locale.getDefault(), "#%s", hashtag.getHashtag()));
            // Every branch sets the visibility of the description and avatar explicitly, because a
            // recycled view may still carry another item type's settings.
            viewHolder.descView.setVisibility(View.GONE);
            viewHolder.avatarLayout.setVisibility(View.GONE);
        } else if (autocomplete instanceof User) {
            User user = (User) autocomplete;
            String username = user.username();
            String nickname = user.nickname();

            // ids -2 and -1 are the special "all" mention entries
            if (user.userId() == -2 ||
                    user.userId() == -1) {
                viewHolder.nameView.setText(user.toString());
                viewHolder.descView.setText(user.description());
                viewHolder.descView.setVisibility(View.VISIBLE);
                viewHolder.avatarLayout.setVisibility(View.GONE);
            } else {
                // With a nickname the row reads like "ann (Anna)" and the initial comes from the
                // nickname, "A". Without one, the username and its first letter are used.
                if (!TextUtils.isEmpty(nickname)) {
                    String formatUser = String.format(Locale.getDefault(), "%s (%s)", username, nickname);
                    viewHolder.nameView.setText(formatUser);
                    viewHolder.initialView.setText(nickname.substring(0, 1).toUpperCase());
                } else {
                    viewHolder.nameView.setText(username);
                    viewHolder.initialView.setText(username.substring(0, 1).toUpperCase());
                }
                showAvatar(user, viewHolder);
                viewHolder.descView.setVisibility(View.GONE);
                viewHolder.avatarLayout.setVisibility(View.VISIBLE);
            }
        } else if (autocomplete instanceof SlashCommand) {
            SlashCommand slashCommand = (SlashCommand) autocomplete;
            viewHolder.nameView.setText(String.format(Locale.getDefault(), "/%s", slashCommand.getCmd()));
            viewHolder.descView.setVisibility(View.GONE);
            viewHolder.avatarLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            // Android runs performFiltering on a worker thread, so the candidate lists are read
            // there after being set on the main thread.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();

                // Null or empty text leaves values null, which publishResults turns into an empty
                // result.
                if (constraint != null && constraint.length() != 0) {
                    // Trimming keeps leading spaces from hiding the prefix: " @an" becomes "@an"
                    // before the first character is checked.
                    String trim = constraint.toString().trim();
                    List<Autocomplete> result = mAutoCompleteFilter.filter(trim);
                    filterResults.values = result;
                    filterResults.count = result.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread. results.values is null when performFiltering skipped the
                // input.
                List<Autocomplete> filters = (List<Autocomplete>) results.values;

                // Counts only User entries. For "@a" with four matching users it is 4, including
                // the special "all" users. For '#' or '/' input it is 0.
                int autoCompleteUserCount = 0;
                if (filters == null) {
                    mAutoCompleteFilter.setResult(new ArrayList<>());
                } else {
                    mAutoCompleteFilter.setResult(filters);
                    for (int i = 0; i < filters.size(); i++) {
                        if (filters.get(i) instanceof User) {
                            autoCompleteUserCount++;
                        }
                    }
                }

                notifyDataSetChanged();

                // Reported even when the count is zero, so the fragment also learns when no users
                // match.
                if (mCallBacks != null) {
                    mCallBacks.getAutoCompleteUserCount(autoCompleteUserCount);
                }
            }
        };
    }

    private void showAvatar(User user, final ViewHolder viewHolder) {
        // Delegates avatar loading to the shared binder, which receives both the image view and
        // its surrounding layout.
        mCommonViewBinder.bindAvatar(mFragment, user, viewHolder.avatarView, viewHolder.avatarLayout);
    }

    /**
     * Plain holder kept in the row view's tag and reused with it.
     */
    class ViewHolder {
        FrameLayout avatarLayout;
        ChatImageFilterView avatarView;
        TextView initialView;
        TextView nameView;
        TextView descView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
