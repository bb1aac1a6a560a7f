package com.zalvono.dschat.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.Person;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.google.gson.Gson;
import com.zalvono.dschat.App;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.ui.activity.MainActivity;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * Dynamic launcher shortcuts for channels that get message notifications; Android R conversation
 * notifications and bubbles need a long-lived shortcut whose id is the channel id.
 */
public class ChatShortcutManager {

    private static final String TAG = ChatShortcutManager.class.getSimpleName();
    private static final String CATEGORY_CONVERSATION = "com.zalvono.dschat.category.CONVERSATION";

    private final AccountManager mAccountManager;
    private final PreferencesHelper mPreferencesHelper;
    private final Context mContext;

    @Inject
    public ChatShortcutManager(AccountManager accountManager, PreferencesHelper preferencesHelper, Context context) {
        mAccountManager = accountManager;
        mPreferencesHelper = preferencesHelper;
        // Keeps the application context so no activity is held. It falls back to context when that
        // is null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The channel's name, or for an unnamed conversation or chatbot the names of its other members.
     */
    public static String getChannelDisPlayName(Channel channel) {
        // A null channel gives an empty name. Callers then fall back, e.g. to "#" or to the
        // channel id.
        if (channel == null) {
            return "";
        }
        if (!TextUtils.isEmpty(channel.name())) {
            return channel.name();
        }
        // Stays -1 when no signed-in user can be read, and is passed on as is.
        int myUserId = -1;
        try {
            myUserId = new PreferencesHelper(App.getContext(), new Gson()).getMyUserId();
        } catch (Exception e) {
            Log.w(TAG, "no signed-in user for the display name");
        }
        return channel.conversationDisplayName(myUserId);
    }

    /**
     * Publishes (or updates) the shortcut of channel; uids are its members other than me, used for
     * the icon. Blocks on avatar loading, so call it off the main thread.
     */
    public void addDynamicShortCuts(List<Integer> uids, Channel channel) {
        if (channel == null) {
            return;
        }
        String label = getChannelDisPlayName(channel);
        // A shortcut label must not be empty, so the channel id is used instead.
        if (TextUtils.isEmpty(label)) {
            label = Integer.toString(channel.channelId());
        }
        List<Integer> userIds = uids != null ? uids : Collections.emptyList();
        IconCompat icon = AvatarUtil.getChannelIconCompat(channel, userIds, mAccountManager, mContext);

        Intent intent = new Intent(mContext, MainActivity.class)
                .setAction(Intent.ACTION_VIEW)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("channelId", channel.channelId());

        // The shortcut id is the channel id. Pushing the same channel again updates its shortcut
        // instead of adding another, and conversation notifications and bubbles find it by this
        // id.
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(mContext, Integer.toString(channel.channelId()))
                .setShortLabel(label)
                .setLongLabel(label)
                .setIcon(icon)
                .setIntent(intent)
                .setLongLived(true)
                .setCategories(Collections.singleton(CATEGORY_CONVERSATION))
                .setPerson(new Person.Builder().setName(label).setIcon(icon).build())
                .build();
        try {
            ShortcutManagerCompat.pushDynamicShortcut(mContext, shortcut);
        } catch (Exception e) {
            // The launcher's rate limit or a missing shortcut service must not stop the notification.
            Log.e(TAG, "addDynamicShortCuts() failed: ", e);
        }
    }

    /**
     * Removes dynamic shortcuts only. Shortcuts the user pinned stay with the launcher.
     */
    public void removeAllDynamicShortCuts() {
        ShortcutManagerCompat.removeAllDynamicShortcuts(mContext);
    }
}
