/*
 * Converts chat posts between the Post model and a database row. toContentValues flattens a Post
 * and writes nested lists and objects as Gson JSON strings, and parseCursor reads the cursor's
 * current row back into a Post. When a post is encrypted, reading first recovers the channel key
 * from the stored channel record, using the key pair held by PreferencesHelper, and then uses that
 * key for both the message text and the file name. Message and attachment texts become spannables
 * through a SpannableParser that shares the same DatabaseHelper, and the creator's user record is
 * attached from that helper.
 */
package com.zalvono.dschat.data.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalvono.dschat.data.exception.ChatSodiumException;
import com.zalvono.dschat.data.exception.NoKeyPairException;
import com.zalvono.dschat.data.key.Base64ChatKeyPair;
import com.zalvono.dschat.data.model.Attachment;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Extra;
import com.zalvono.dschat.data.model.FileProp;
import com.zalvono.dschat.data.model.Forward;
import com.zalvono.dschat.data.model.Hashtag;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Prop;
import com.zalvono.dschat.data.model.Reaction;
import com.zalvono.dschat.data.model.SystemProp;
import com.zalvono.dschat.data.model.Url;
import com.zalvono.dschat.data.model.Vote;
import com.zalvono.dschat.util.FileUtil;
import com.zalvono.dschat.util.LoggerUtil;
import com.zalvono.dschat.util.encrypt.ChatSodiumUtil;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;

class PostHelper {
    private static final String TAG = PostHelper.class.getSimpleName();
    private final DatabaseHelper mDatabaseHelper;
    private final PreferencesHelper mPreferencesHelper;
    /**
     * Built over the same DatabaseHelper as this class and used only while parsing, to turn
     * message and attachment text into display spannables.
     */
    private final SpannableParser mSpannableParser;
    private final Gson mGson;

    PostHelper(DatabaseHelper databaseHelper, PreferencesHelper preferencesHelper) {
        mDatabaseHelper = databaseHelper;
        mPreferencesHelper = preferencesHelper;
        mSpannableParser = new SpannableParser(databaseHelper);
        mGson = new Gson();
    }

    /**
     * Maps every column, including is_star; see the two-argument form.
     */
    ContentValues toContentValues(Post post) {
        return toContentValues(post, false);
    }

    /**
     * Builds the column values for an insert or update. Optional parts are put only when present,
     * so on an update the missing keys leave the stored columns as they are. For example, a Post
     * whose file() is null writes none of the file_* columns. Passing ignoreStarState as true
     * drops is_star for the same reason, so the row keeps whatever is_star it already holds.
     */
    ContentValues toContentValues(Post post, boolean ignoreStarState) {
        ContentValues values = new ContentValues();
        values.put("post_id", post.postId());
        // Zero means there is no temporary id, so the column is not written.
        if (post.tmpPostId() != 0) {
            values.put("tmp_post_id", post.tmpPostId());
        }
        values.put("channel_id", post.channelId());
        values.put("thread_id", post.threadId());
        values.put("type", post.type());
        // The text is written as the Post holds it. The reader decrypts it whenever the encrypted
        // column is 1, so it must be stored in the form that the reader expects.
        values.put("message", post.message());
        // Gson writes a null mentions value as the JSON literal null, which reads back as a null
        // array.
        values.put("mentions", mGson.toJson(post.mentions()));
        values.put("creator_id", post.creatorId());
        values.put("comment_count", post.commentCount());
        values.put("create_at", post.createAt());
        values.put("update_at", post.updateAt());
        values.put("last_pin_at", post.lastPinAt());
        List<Url> urls = post.urls();
        // An empty list is not stored, so it reads back as no urls rather than as an empty list.
        if (urls != null && !urls.isEmpty()) {
            values.put("urls", mGson.toJson(urls));
        }
        FileProp fileProp = post.file();
        if (fileProp != null) {
            values.put("file_image_width", fileProp.imageWidth());
            values.put("file_image_height", fileProp.imageHeight());
            values.put("file_is_image", fileProp.isImage());
            values.put("file_is_voice_message", fileProp.isVoiceMessage());
            values.put("file_mtime", fileProp.mtime());
            values.put("file_name", fileProp.name());
            values.put("file_size", fileProp.size());
            values.put("file_source", fileProp.source());
            values.put("file_type", fileProp.type());
            values.put("file_is_snippet", fileProp.isSnippet());
        }
        SystemProp systemProp = post.system();
        if (systemProp != null) {
            values.put("system_event", systemProp.event());
            values.put("system_trigger_user_id", systemProp.triggerUserId());
            values.put("system_target_user_ids", mGson.toJson(systemProp.targetUserIds()));
            values.put("system_channel_id", systemProp.channelId());
            values.put("system_post_id", systemProp.postId());
            values.put("system_thread_id", systemProp.threadId());
            values.put("system_channel_name", systemProp.channelName());
            values.put("system_effective_user_id", systemProp.effectiveUserId());
            Extra extra = systemProp.extra();
            if (extra != null) {
                values.put("system_extras", mGson.toJson(extra));
            }
        }
        List<Hashtag> hashtagsAdditional = post.hashtagsAdditional();
        if (hashtagsAdditional != null) {
            values.put("hashtags_additional", mGson.toJson(hashtagsAdditional));
        }
        List<Reaction> reactions = post.reactions();
        if (reactions != null) {
            values.put("reactions", mGson.toJson(reactions));
        }
        // Leaving the key out keeps the star flag already in the row when these values drive an
        // update.
        if (!ignoreStarState) {
            values.put("is_star", post.isStar());
        }
        values.put("is_sticky", post.isSticky());
        values.put("state", post.state());

        // Without a Prop, the encrypted, remind_at and is_safe_url columns are not written. The
        // reader then sees whatever the row already holds or the column defaults.
        Prop prop = post.prop();
        if (prop != null) {
            values.put("encrypted", prop.encrypted());
            if (prop.forward() != null) {
                values.put("forward", mGson.toJson(prop.forward()));
            }
            values.put("remind_at", prop.remindAt());
            if (prop.vote() != null) {
                values.put("vote", mGson.toJson(prop.vote()));
            }
            values.put("is_safe_url", prop.isSafeUrl());
            if (prop.attachments() != null) {
                values.put("attachments", mGson.toJson(prop.attachments()));
            }
        }
        return values;
    }

    /**
     * Returns the Post for the current row, or null when a needed column is missing, because
     * getColumnIndexOrThrow then throws IllegalArgumentException. Only that exception is logged
     * and absorbed here. Gson parse errors and other runtime exceptions reach the caller.
     */
    public Post parseCursor(Cursor cursor) {
        try {
            return internalParseCursor(cursor);
        } catch (IllegalArgumentException e) {
            LoggerUtil.e(TAG + "::parseCursor() failed: ", e);
        }
        return null;
    }

    /**
     * Reads in a fixed order: plain fields, then the JSON lists, then the message. The message is
     * decrypted before it is parsed into a spannable, and the channel key obtained there is reused
     * for the file name in the type switch below, so that step must come first.
     */
    private Post internalParseCursor(Cursor cursor) throws IllegalArgumentException {
        Type mentionsType = (new TypeToken<int[]>() { }).getType();
        long postId = cursor.getLong(cursor.getColumnIndexOrThrow("post_id"));
        long tmpPostId = cursor.getLong(cursor.getColumnIndexOrThrow("tmp_post_id"));
        int channelId = cursor.getInt(cursor.getColumnIndexOrThrow("channel_id"));
        long threadId = cursor.getLong(cursor.getColumnIndexOrThrow("thread_id"));
        String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
        // A stored JSON null gives a null array here.
        int[] mentions = mGson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("mentions")), mentionsType);
        int creatorId = cursor.getInt(cursor.getColumnIndexOrThrow("creator_id"));
        int commentCount = cursor.getInt(cursor.getColumnIndexOrThrow("comment_count"));
        long createAt = cursor.getLong(cursor.getColumnIndexOrThrow("create_at"));
        long updateAt = cursor.getLong(cursor.getColumnIndexOrThrow("update_at"));
        long lastPinAt = cursor.getLong(cursor.getColumnIndexOrThrow("last_pin_at"));

        int state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
        // Booleans are stored as integers, and only the value 1 counts as true.
        boolean encrypted = cursor.getInt(cursor.getColumnIndexOrThrow("encrypted")) == 1;
        boolean isSafeUrl = cursor.getInt(cursor.getColumnIndexOrThrow("is_safe_url")) == 1;

        Post.Builder builder = new Post.Builder()
                .postId(postId)
                .tmpPostId(tmpPostId)
                .channelId(channelId)
                .threadId(threadId)
                .type(type)
                .mentions(mentions)
                .commentCount(commentCount)
                .createAt(createAt)
                .updateAt(updateAt)
                .lastPinAt(lastPinAt)
                .state(state);

        // A NULL column leaves the builder's default urls in place.
        String urlsJson = cursor.getString(cursor.getColumnIndexOrThrow("urls"));
        if (urlsJson != null) {
            Type urlsType = (new TypeToken<List<Url>>() { }).getType();
            List<Url> urls = mGson.fromJson(urlsJson, urlsType);
            builder.urls(urls);
        }

        String hashtagsAdditional = cursor.getString(cursor.getColumnIndexOrThrow("hashtags_additional"));
        if (hashtagsAdditional != null) {
            Type hashtagsType = (new TypeToken<List<Hashtag>>() { }).getType();
            List<Hashtag> hashtags = mGson.fromJson(hashtagsAdditional, hashtagsType);
            builder.hashtagsAdditional(hashtags);
        }

        String reactionsJson = cursor.getString(cursor.getColumnIndexOrThrow("reactions"));
        if (reactionsJson != null) {
            Type reactionsType = (new TypeToken<List<Reaction>>() { }).getType();
            List<Reaction> reactions = mGson.fromJson(reactionsJson, reactionsType);
            builder.reactions(reactions);
        }

        String message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
        // Stays null for unencrypted posts. The file branch reads it only when encrypted is true.
        String channelKey = null;
        if (encrypted) {
            // Throws ChatSodiumException when the key cannot be recovered. A failed message
            // decryption, by contrast, falls back to the stored text.
            channelKey = decryptChannelKey(channelId);
            message = decryptMessage(message, channelKey);
        }
        builder.message(message);

        // Parsed from the decrypted message, with the encrypted and safe-url flags passed on.
        builder.spannable(mSpannableParser.parseNormal(message, encrypted, isSafeUrl));

        // Only file, vote and system posts read the extra file_* or system_* columns. Any other
        // type gets neither.
        switch (type) {
            case "file":
            case "vote":
                FileProp fileProp = parseFileProp(cursor);
                if (encrypted && fileProp != null) {
                    String encryptedName = fileProp.name();
                    // Falls back to the stored name if decryption fails. The type becomes the
                    // extension of the lowercased plain name, while name() keeps the stored value
                    // and only displayName and type change.
                    String decryptedName = decryptFileName(encryptedName, channelKey);
                    String decryptedType = FileUtil.getFileExtension(decryptedName.toLowerCase());
                    fileProp = fileProp.newBuilder().displayName(decryptedName).type(decryptedType).build();
                }
                builder.file(fileProp);
                break;
            case "system":
                builder.system(parseSystemProp(cursor));
                break;
        }

        builder.creatorId(creatorId);
        // The creator is looked up separately for every parsed row.
        builder.user(mDatabaseHelper.getUser(creatorId));

        builder.isStar(cursor.getInt(cursor.getColumnIndexOrThrow("is_star")) == 1);
        builder.isSticky(cursor.getInt(cursor.getColumnIndexOrThrow("is_sticky")) == 1);

        String forwardJson = cursor.getString(cursor.getColumnIndexOrThrow("forward"));
        // The forward, vote and attachments columns may be NULL, which gives a null field in the
        // rebuilt Prop.
        Forward forward = forwardJson != null ? mGson.fromJson(forwardJson, new TypeToken<Forward>() { }.getType()) : null;

        long remindAt = cursor.getLong(cursor.getColumnIndexOrThrow("remind_at"));

        String voteJson = cursor.getString(cursor.getColumnIndexOrThrow("vote"));
        Vote vote = voteJson != null ? mGson.fromJson(voteJson, new TypeToken<Vote>() { }.getType()) : null;

        String attachmentsJson = cursor.getString(cursor.getColumnIndexOrThrow("attachments"));
        List<Attachment> attachments = null;
        if (attachmentsJson != null) {
            Type attachmentsType = (new TypeToken<List<Attachment>>() { }).getType();
            attachments = mGson.fromJson(attachmentsJson, attachmentsType);
            // Each attachment text gets its own spannable, parsed without the encryption and
            // safe-url flags used for the message.
            for (Attachment attachment : attachments) {
                attachment.setSpannable(mSpannableParser.parseNormal(attachment.text()));
            }
        }

        // A Prop is rebuilt from the row for every post, including posts whose values were written
        // without one.
        Prop prop =
                new Prop.Builder()
                        .encrypted(encrypted)
                        .forward(forward)
                        .remindAt(remindAt)
                        .vote(vote)
                        .isSafeUrl(isSafeUrl)
                        .attachments(attachments)
                        .build();
        builder.prop(prop);

        return builder.build();
    }

    /**
     * Returns null when a file column is missing, so the post is still built, just without file
     * data.
     */
    private FileProp parseFileProp(Cursor cursor) {
        try {
            return internalParseFileProp(cursor);
        } catch (IllegalArgumentException e) {
            LoggerUtil.e(TAG + "::parseFileProp() failed: ", e);
        }
        return null;
    }

    private FileProp internalParseFileProp(Cursor cursor) throws IllegalArgumentException {
        boolean isImage = cursor.getInt(cursor.getColumnIndexOrThrow("file_is_image")) == 1;
        boolean isVoiceMessage = cursor.getInt(cursor.getColumnIndexOrThrow("file_is_voice_message")) == 1;
        long mtime = cursor.getLong(cursor.getColumnIndexOrThrow("file_mtime"));
        String name = cursor.getString(cursor.getColumnIndexOrThrow("file_name"));
        long size = cursor.getLong(cursor.getColumnIndexOrThrow("file_size"));
        String source = cursor.getString(cursor.getColumnIndexOrThrow("file_source"));
        String type = cursor.getString(cursor.getColumnIndexOrThrow("file_type"));
        boolean isSnippet = cursor.getInt(cursor.getColumnIndexOrThrow("file_is_snippet")) == 1;

        // displayName starts equal to the stored name, and internalParseCursor replaces it for
        // encrypted posts.
        FileProp.Builder builder = new FileProp.Builder()
                .isImage(isImage)
                .isVoiceMessage(isVoiceMessage)
                .mtime(mtime)
                .name(name)
                .displayName(name)
                .size(size)
                .source(source)
                .type(type)
                .isSnippet(isSnippet);
        // Width and height are read only for images. Other files keep the builder defaults.
        if (isImage) {
            int imageWidth = cursor.getInt(cursor.getColumnIndexOrThrow("file_image_width"));
            int imageHeight = cursor.getInt(cursor.getColumnIndexOrThrow("file_image_height"));
            builder.imageWidth(imageWidth).imageHeight(imageHeight);
        }
        return builder.build();
    }

    /**
     * Returns null when a system column is missing, leaving the post without system data.
     */
    private SystemProp parseSystemProp(Cursor cursor) {
        try {
            return internalParseSystemProp(cursor);
        } catch (IllegalArgumentException e) {
            LoggerUtil.e(TAG + "::parseSystemProp() failed: ", e);
        }
        return null;
    }

    private SystemProp internalParseSystemProp(Cursor cursor) throws IllegalArgumentException {
        Type integerList = (new TypeToken<List<Integer>>() { }).getType();
        String event = cursor.getString(cursor.getColumnIndexOrThrow("system_event"));
        int triggerUserId = cursor.getInt(cursor.getColumnIndexOrThrow("system_trigger_user_id"));
        String targetUserIdsJson = cursor.getString(cursor.getColumnIndexOrThrow("system_target_user_ids"));
        // A NULL column makes Gson return null, so targetUserIds may be null.
        List<Integer> targetUserIds = mGson.fromJson(targetUserIdsJson, integerList);
        int channelId = cursor.getInt(cursor.getColumnIndexOrThrow("system_channel_id"));
        long postId = cursor.getLong(cursor.getColumnIndexOrThrow("system_post_id"));
        long threadId = cursor.getLong(cursor.getColumnIndexOrThrow("system_thread_id"));
        String channelName = cursor.getString(cursor.getColumnIndexOrThrow("system_channel_name"));
        int effectiveUserId = cursor.getInt(cursor.getColumnIndexOrThrow("system_effective_user_id"));
        SystemProp.Builder builder = new SystemProp.Builder()
                .event(event)
                .triggerUserId(triggerUserId)
                .targetUserIds(targetUserIds)
                .channelId(channelId)
                .postId(postId)
                .threadId(threadId)
                .channelName(channelName)
                .effectiveUserId(effectiveUserId);
        // Extras are optional. A NULL column makes Gson return null and malformed JSON is ignored,
        // and both cases leave extra unset.
        try {
            String extraJson = cursor.getString(cursor.getColumnIndexOrThrow("system_extras"));
            Extra extra = mGson.fromJson(extraJson, Extra.class);
            if (extra != null) {
                builder.extra(extra);
            }
        } catch (JsonSyntaxException ignored) {
        }
        return builder.build();
    }

    /**
     * Loads the channel synchronously by blocking until it emits its first value, then opens the
     * channel's encrypted key with the user's stored key pair and returns it as a UTF-8 string.
     * Every failure ends in ChatSodiumException: a missing channel, a missing key pair (which is
     * also logged) or a null decryption result.
     */
    private String decryptChannelKey(int channelId) throws ChatSodiumException {
        Channel channel = mDatabaseHelper.queryChannel(channelId).toBlocking().firstOrDefault(null);
        if (channel != null) {
            try {
                Base64ChatKeyPair keyPair = mPreferencesHelper.getBase64KeyPair();
                if (keyPair == null) {
                    throw new NoKeyPairException(null);
                }
                byte[] decryptedKey = ChatSodiumUtil.decryptBase64ChannelKey(
                        channel.channelKeyEnc(),
                        keyPair.getPublicKey(),
                        keyPair.getPrivateKey());
                if (decryptedKey != null) {
                    return new String(decryptedKey, StandardCharsets.UTF_8);
                }
            } catch (NoKeyPairException e) {
                Log.e(TAG, "decryptChannelKey() failed: ", e);
            }
        }
        throw new ChatSodiumException("decryptChannelKey failed");
    }

    /**
     * Returns the plaintext, or the cipher text unchanged when decryption returns null or throws,
     * so a post that fails to decrypt still shows its stored text.
     */
    private String decryptMessage(String cipher, String key) {
        try {
            String decryptedMsg = ChatSodiumUtil.decryptMessage(cipher, key);
            if (decryptedMsg != null) {
                return decryptedMsg;
            }
        } catch (Exception e) {
            Log.e(TAG, "decryptMessage() failed: ", e);
        }
        return cipher;
    }

    /**
     * Uses the same fallback as decryptMessage: on a null result or any exception, the stored name
     * is returned.
     */
    private String decryptFileName(String cipher, String key) {
        try {
            String decryptedFileName = ChatSodiumUtil.decryptFileName(cipher, key);
            if (decryptedFileName != null) {
                return decryptedFileName;
            }
        } catch (Exception e) {
            Log.e(TAG, "decryptFileName() failed: ", e);
        }
        return cipher;
    }
}
