/*
 * Holds the candidate hashtags, users and slash commands, and picks the ones matching typed text
 * according to its first character. '#' searches hashtags, '@' searches usernames and nicknames,
 * and '/' searches commands unless they are disabled. Matching is a case-insensitive substring
 * test on the text after that first character. filter returns a new list and leaves the stored
 * result untouched. Callers store what should be shown through setResult, and getResult and
 * getSize read it back.
 */
package com.zalvono.dschat.ui.adapter;

import android.text.TextUtils;

import com.zalvono.dschat.data.model.Autocomplete;
import com.zalvono.dschat.data.model.Hashtag;
import com.zalvono.dschat.data.model.SlashCommand;
import com.zalvono.dschat.data.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple filter for everything
 */
public class AutoCompleteFilter {
    /**
     * Each setter replaces a list with a copy, so later edits to the caller's list don't reach the
     * filter. volatile makes the new list visible to the thread running filter.
     */
    private volatile List<Hashtag> mHashTags = new ArrayList<>();
    private volatile List<SlashCommand> mSlashCommands = new ArrayList<>();
    private volatile List<User> mUsers = new ArrayList<>();
    /**
     * Unlike the candidate lists, this list is changed in place, so a list obtained from getResult
     * reflects later setResult and clearResult calls.
     */
    private List<Autocomplete> mResult = new ArrayList<>();
    private boolean mSlashCommandDisable;

    public void setHashTags(List<Hashtag> hashtags) {
        mHashTags = new ArrayList<>(hashtags);
    }

    public void setSlashCommands(List<SlashCommand> slashCommands) {
        mSlashCommands = new ArrayList<>(slashCommands);
    }

    public void setSlashCommandDisable(boolean slashCommandDisable) {
        mSlashCommandDisable = slashCommandDisable;
    }

    public void setUsers(List<User> users) {
        mUsers = new ArrayList<>(users);
    }

    public List<Autocomplete> getResult() {
        return mResult;
    }

    public void clearResult() {
        mResult.clear();
    }

    public void setResult(List<Autocomplete> result) {
        // Copies the entries into the existing list instead of keeping the argument.
        mResult.clear();
        mResult.addAll(result);
    }

    public int getSize() {
        return mResult.size();
    }

    public List<Autocomplete> filter(String constraint) {
        List<Autocomplete> result = new ArrayList();
        // Null or empty input yields an empty list.
        if (TextUtils.isEmpty(constraint)) {
            return result;
        }

        // Drops the first character whatever it is. For example "@Ann" searches "ann", and a lone
        // "@" searches "", which every name contains, so all users with a non-empty name match.
        String searchStr = constraint.substring(1).toLowerCase();

        if (constraint.startsWith("#")) {
            for (Hashtag hashtag : mHashTags) {
                String hashtagStr = hashtag.getHashtag().toLowerCase();
                if (hashtagStr.contains(searchStr)) {
                    result.add(hashtag);
                }
            }
        } else if (constraint.startsWith("@")) {
            for (User user : mUsers) {
                String username = user.username().toLowerCase();
                String nickname = user.nickname().toLowerCase();
                // A user matches on either name, and empty names are skipped.
                if ((!TextUtils.isEmpty(username) && username.contains(searchStr)) ||
                    (!TextUtils.isEmpty(nickname) && nickname.contains(searchStr))) {
                    result.add(user);
                }
            }
        } else if (constraint.startsWith("/")) {
            // While disabled, '/' input returns no suggestions at all.
            if (mSlashCommandDisable) {
                return result;
            }

            for (SlashCommand slashCommand : mSlashCommands) {
                String slashCmd = slashCommand.getCmd().toLowerCase();
                if (slashCmd.contains(searchStr)) {
                    result.add(slashCommand);
                }
            }
        }

        // Any other first character leaves the result empty.
        return result;
    }
}
