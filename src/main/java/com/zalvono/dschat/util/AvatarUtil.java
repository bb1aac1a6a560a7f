/*
 * Picks avatar colors by position and builds adaptive launcher icons for channels.
 * getChannelIconCompat chooses the path by channel kind: conversations combine up to four member
 * avatars, chat bots use the first user's avatar, and other channels use a channel bitmap. Each
 * path ends by passing a bitmap through BitmapUtil.transformToAdaptiveBitmap and wrapping it as an
 * adaptive IconCompat. The avatar paths block the calling thread on a user query and on a Glide
 * request, so they are meant for background work.
 */
package com.zalvono.dschat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.Spanned;

import androidx.core.graphics.drawable.IconCompat;

import com.zalvono.dschat.R;
import com.zalvono.dschat.data.AccountManager;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.injection.module.glide.GlideChat;
import com.zalvono.dschat.loader.AvatarLoader;
import com.zalvono.dschat.widget.MultiDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AvatarUtil {

    public static final int adaptiveIconInnerDp = 81;
    /**
     * Avatars are requested at this size, converted to pixels, so the loaded bitmap covers the
     * full adaptive icon layer.
     */
    public static final int adaptiveIconLayerDp = 108;

    public static final int[] avatarColors = {
        R.color.avatarColor1,
        R.color.avatarColor2,
        R.color.avatarColor3,
        R.color.avatarColor4,
        R.color.avatarColor5,
        R.color.avatarColor6,
        R.color.avatarColor7,
        R.color.avatarColor8,
        R.color.avatarColor9
    };

    public static final String MY_AVATAR_COLOR = "#3D82D1";
    public static final String DISABLE_USER_COLOR = "#C2C7CC";

    /**
     * Positions are 1-based, and anything outside 1..9 falls back to the last entry. For example,
     * 3 gives avatarColor3, while 0 or 10 give avatarColor9.
     */
    public static int avatarColorId(int position) {
        if (position < 1 || position > avatarColors.length) {
            return avatarColors[avatarColors.length - 1];
        }
        return avatarColors[position - 1];
    }

    /**
     * The index here is 0-based and unchecked. 0..8 are valid, 8 yields MY_AVATAR_COLOR, and any
     * other value throws ArrayIndexOutOfBoundsException.
     */
    public static String avatarColor(int position) {
        String[] avatarColorStrings = new String[] {
                "#FA9c3E",
                "#A18AE5",
                "#FA8282",
                "#94BF13",
                "#4CBF73",
                "#1DBFBF",
                "#24BFF2",
                "#499DF2",
                MY_AVATAR_COLOR
        };
        return avatarColorStrings[position];
    }

    public static ColorDrawable getAvatarColorDrawable(String avatarColorStr) {
        // A null string fails here, and a string Color.parseColor cannot read makes it throw
        // IllegalArgumentException.
        String colorStr = avatarColorStr.toUpperCase(Locale.ROOT);
        int intColor = Color.parseColor(colorStr);
        return new ColorDrawable(intColor);
    }

    public static Spanned getGuestColoredSpan() {
        // Wraps the guest label in a gray font tag; flag 0 is Html.FROM_HTML_MODE_LEGACY.
        return Html.fromHtml("<font color="+"#A0A4A8"+">" + ChatUtil.GUEST + "</font>", 0);
    }

    /**
     * The conversation check comes first, so a channel that is also a chat bot gets the group
     * icon. userIds matter only for those two kinds.
     */
    public static IconCompat getChannelIconCompat(Channel channel, List<Integer> userIds,
            AccountManager accountManager, Context context) {
        if (channel.isConversation()) {
            return getGroupAvatarIconCompat(userIds, accountManager, context);
        }
        if (channel.isChatBot()) {
            return AvatarUtil.getChatBotAvatarIconCompat(channel, userIds, accountManager, context);
        }
        Bitmap bitmap = BitmapUtil.getChannelBitmap(channel, context);
        return IconCompat.createWithAdaptiveBitmap(BitmapUtil.transformToAdaptiveBitmap(bitmap, context));
    }

    private static IconCompat getChatBotAvatarIconCompat(Channel channel, List<Integer> userIds,
            AccountManager accountManager, Context context) {
        // Built up front as the result for an empty id list or an id with no stored user.
        IconCompat defaultIconCompat = IconCompat.createWithResource(context, R.mipmap.app_icon);
        if (userIds.size() == 0) {
            return defaultIconCompat;
        }
        // Only the first id is used, and firstOrDefault(null) turns an empty query result into
        // null.
        User user = accountManager.queryUser(userIds.get(0)).toBlocking().firstOrDefault(null);
        if (user == null) {
            return defaultIconCompat;
        }

        Bitmap currentBitmap;
        try {
            // Load the avatar at the adaptive icon layer size
            int pixelAdaptiveLayer = (int) PixelUtil.convertDpToPixel(adaptiveIconLayerDp, context);
            currentBitmap = GlideChat.with(context)
                    .asBitmap()
                    .load(new AvatarLoader.AvatarModel(user, "S", accountManager))
                    .override(pixelAdaptiveLayer, pixelAdaptiveLayer)
                    .submit()
                    .get();
        } catch (Exception e) {
            // Any load failure falls back to the channel's own bitmap, so an adaptive icon is
            // still returned.
            currentBitmap = BitmapUtil.getChannelBitmap(channel, context);
        }
        return IconCompat.createWithAdaptiveBitmap(BitmapUtil.transformToAdaptiveBitmap(currentBitmap, context));
    }

    /**
     * Walks userIds in order and skips ids with no stored user. A failed avatar load adds a
     * name-based bitmap instead, so each resolved user adds exactly one bitmap. With six ids where
     * the second is unknown, bitmaps come from ids 1, 3, 4 and 5.
     */
    private static IconCompat getGroupAvatarIconCompat(List<Integer> userIds,
            AccountManager accountManager, Context context) {
        List<Bitmap> bitmapList = new ArrayList<>();
        for (Integer userId : userIds) {
            User user = accountManager.queryUser(userId).toBlocking().firstOrDefault(null);
            if (user == null) {
                continue;
            }

            try {
                // Load the avatar at the adaptive icon layer size
                int pixelAdaptiveLayer = (int) PixelUtil.convertDpToPixel(adaptiveIconLayerDp, context);
                Bitmap currentBitmap = GlideChat.with(context)
                        .asBitmap()
                        .load(new AvatarLoader.AvatarModel(user, "S", accountManager))
                        .override(pixelAdaptiveLayer, pixelAdaptiveLayer)
                        .submit()
                        .get();
                bitmapList.add(currentBitmap);
            } catch (Exception e) {
                bitmapList.add(BitmapUtil.getUserNameBitmap(user, context));
            }
            // The check runs after the add, so the list stops at exactly four.
            if (bitmapList.size() == 4) {
                break;
            }
        }

        // When no user resolves, the plain app icon resource is used instead of an adaptive
        // bitmap.
        if (bitmapList.size() == 0) {
            return IconCompat.createWithResource(context, R.mipmap.app_icon);
        }

        Bitmap bitmap = bitmapList.get(0);

        // A single avatar is used as is, while two to four are tiled by MultiDrawable and drawn
        // back into one bitmap.
        if (bitmapList.size() > 1) {
            MultiDrawable multiDrawable = new MultiDrawable(bitmapList);
            bitmap = BitmapUtil.transformDrawableToBitmap(multiDrawable, context);
        }

        return IconCompat.createWithAdaptiveBitmap(BitmapUtil.transformToAdaptiveBitmap(bitmap, context));
    }
}
