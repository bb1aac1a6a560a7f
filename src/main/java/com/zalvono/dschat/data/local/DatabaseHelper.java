/*
 * Wraps the app's SQLite database in SqlBrite to read and write chat users, channels, posts,
 * stickers, saved searches and per-channel draft text. Methods that return live queries are built
 * with createQuery and re-emit whenever the named table is written through this same
 * BriteDatabase. The query, get and set methods run synchronously on the calling thread and wrap
 * the result in Observable.just. Writes usually run in a BriteDatabase transaction as
 * update-by-key, then insert when no row matched, and many re-read the changed row through
 * queryChannel or queryPost. List columns such as members, hashtags, subscribes and broken_users
 * hold Gson JSON text that is read, edited in Java and written back whole, and
 * updateAnonymousUsers builds channel display names from ChatUser rows and the current user id.
 */
package com.zalvono.dschat.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;
import com.zalvono.dschat.R;
import com.zalvono.dschat.data.model.Anonymous;
import com.zalvono.dschat.data.model.Channel;
import com.zalvono.dschat.data.model.Conversation;
import com.zalvono.dschat.data.model.Hashtag;
import com.zalvono.dschat.data.model.Members;
import com.zalvono.dschat.data.model.Post;
import com.zalvono.dschat.data.model.Query;
import com.zalvono.dschat.data.model.Sticker;
import com.zalvono.dschat.data.model.User;
import com.zalvono.dschat.injection.qualifier.ApplicationContext;
import com.zalvono.dschat.util.ChatUtil;
import com.zalvono.dschat.util.LoggerUtil;
import com.zalvono.sylib.util.IOUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * A single injected instance means every caller shares one BriteDatabase. SqlBrite only notifies
 * live queries about writes made through that wrapper, so all writers and observers must go
 * through this object (or getBriteDb) to see each other's changes.
 */
@Singleton
public class DatabaseHelper {
    /**
     * Prefix of every LoggerUtil.e message in this class; each message continues with "::" and the
     * method name, as in "DatabaseHelper::queryMembers failed".
     */
    private static final String TAG = DatabaseHelper.class.getSimpleName();

    /**
     * Every read and write goes through this wrapper rather than the raw SQLiteDatabase, so that
     * createQuery observers are told which tables changed.
     */
    private final BriteDatabase mDb;
    /**
     * Used only by observeMembers, which builds its live query through this factory instead of
     * calling mDb.createQuery directly.
     */
    private final BriteQueryObservableFactory mFactory;
    /**
     * Application context, needed only to load the localized name given to synobot channels in
     * updateAnonymousUsers.
     */
    private final Context mContext;
    /**
     * Source of the current user's id, which drives unread counting and channel naming, and of the
     * time difference added to local timestamps for outdated posts.
     */
    private PreferencesHelper mPreferencesHelper;
    /**
     * Converts the JSON text columns (members, hashtags, subscribes, broken_users,
     * hashtags_additional) to and from Java lists.
     */
    private Gson mGson;
    /**
     * Turns cursors into User, Channel and Post models. For the list parsers it receives a cursor
     * that may already sit on its first row, depending on the caller.
     */
    private CursorParserHelper mCursorParserHelper;
    /**
     * Created here and used only to convert User models into ContentValues for the ChatUser table.
     */
    private final UserHelper mUserHelper;
    /**
     * Parses the current cursor row into a Channel and converts a Channel back into ContentValues;
     * used where one row is handled at a time.
     */
    private final ChannelHelper mChannelHelper;
    /**
     * Builds ContentValues for ChatPost rows; it is given this helper and the preferences helper
     * when constructed.
     */
    private final PostHelper mPostHelper;
    /**
     * Injected sticker mapper that parses ChatSticker rows and builds their ContentValues.
     */
    private final StickerHelper mStickerHelper;

    /**
     * Dependency-injected constructor; the order of the assignments matters because later helpers
     * are built from fields set earlier.
     */
    @Inject
    DatabaseHelper(@ApplicationContext Context context, DbOpenHelper dbOpenHelper, PreferencesHelper preferencesHelper, Gson gson, StickerHelper stickerHelper) {
        mContext = context;
        // The io scheduler passed here is where SqlBrite runs and emits createQuery results, so
        // live query emissions arrive off the main thread.
        mDb = new SqlBrite.Builder().build().wrapDatabaseHelper(dbOpenHelper, Schedulers.io());
        mFactory = BriteQueryObservableFactory.build();
        mPreferencesHelper = preferencesHelper;
        mGson = gson;
        mUserHelper = new UserHelper();
        mChannelHelper = new ChannelHelper();
        mStickerHelper = stickerHelper;
        // Receives this object while the constructor is still running; mPreferencesHelper is
        // assigned first so it is not null when handed over.
        mPostHelper = new PostHelper(this, mPreferencesHelper);
        // Must come after the PostHelper line because it takes mPostHelper; built earlier, it
        // would receive null.
        mCursorParserHelper = new CursorParserHelper(mPostHelper, mPreferencesHelper);
    }

    /**
     * Exposes the shared wrapper so other code can run its own statements and still trigger the
     * live queries created here.
     */
    public BriteDatabase getBriteDb() {
        return mDb;
    }

    /**
     * Closes the wrapped database helper that every method of this class uses.
     */
    public void close() {
        mDb.close();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Live single-user query. SqlBrite's mapToOne emits nothing while no row matches, so a
     * subscriber waits until the user is inserted instead of getting null.
     */
    public Observable<User> observeUser(int userId) {
        return mDb.createQuery("ChatUser", "SELECT * FROM ChatUser WHERE user_id = ?", Integer.toString(userId))
                .mapToOne(new Func1<Cursor, User>() {
                    @Override
                    public User call(Cursor cursor) {
                        return mCursorParserHelper.parseUserFromCursor(cursor);
                    }
                });
    }

    /**
     * One-shot read that emits a null User when no row has this id, because Observable.just
     * accepts null in RxJava 1; callers must check for it.
     */
    public Observable<User> queryUser(int userId) {
        Cursor cursor = null;
        User user = null;
        try {
            cursor = mDb.query("SELECT * FROM ChatUser WHERE user_id = ?", Integer.toString(userId));
            if (cursor != null && cursor.moveToFirst()) {
                user = mCursorParserHelper.parseUserFromCursor(cursor);
            }
        } finally {
            IOUtils.closeSilently(cursor);
        }

        return Observable.just(user);
    }

    /**
     * Live list of slash-command bots. mapToOneOrDefault passes the cursor already on its first
     * row to the list parser, and SqlBrite raises an error if a row remains after the parser
     * returns, so the parser must read to the end. An empty result emits the empty-list default.
     * The != comparisons also drop rows whose is_disabled or is_deleted is NULL, as SQL treats
     * NULL comparisons as not true.
     */
    public Observable<List<User>> observeSlashCommands() {
        return mDb.createQuery("ChatUser", "SELECT * FROM ChatUser WHERE type = ?  AND bot_type = ?  AND is_disabled != ?  AND is_deleted != ? ", "bot", "slash", "1", "1")
                .mapToOneOrDefault(new Func1<Cursor, List<User>>() {
                    @Override
                    public List<User> call(Cursor cursor) {
                        return mCursorParserHelper.parseUsersFromCursor(cursor);
                    }
                }, Collections.emptyList());
    }

    /**
     * Same filter as observeSlashCommands, read once. Unlike the live version, it emits null
     * rather than an empty list when no row matches, because users is only assigned after
     * moveToFirst succeeds.
     */
    public Observable<List<User>> querySlashCommands() {
        Cursor cursor = null;
        List<User> users = null;
        try {
            cursor = mDb.query("SELECT * FROM ChatUser WHERE type = ?  AND bot_type = ?  AND is_disabled != ?  AND is_deleted != ? ", "bot", "slash", "1", "1");
            if (cursor != null && cursor.moveToFirst()) {
                users = mCursorParserHelper.parseUsersFromCursor(cursor);
            }
        } finally {
            IOUtils.closeSilently(cursor);
        }

        return Observable.just(users);
    }

    /**
     * Combines two sources of chatbots: the other member of each chatbot-type channel, and
     * ChatUser rows marked as chatbots that are not hidden, disabled or deleted. The result
     * re-emits when either ChatChannel or ChatUser changes.
     */
    public Observable<List<User>> observeVisibleChatBots() {
        // First source: a live query on ChatChannel, so a new or changed chatbot channel re-runs
        // the member lookup below.
        Observable<List<User>> botChannelUsers = mDb.createQuery("ChatChannel", "SELECT * FROM ChatChannel WHERE type = ? ", "chatbot") // ChatBot channel
                .mapToOneOrDefault(new Func1<Cursor, List<Channel>>() {
                    @Override
                    public List<Channel> call(Cursor cursor) {
                        return mCursorParserHelper.parseChannelsFromCursor(cursor);
                    }
                }, Collections.emptyList())
                .map(new Func1<List<Channel>, List<Integer>>() {
                    @Override
                    public List<Integer> call(List<Channel> channels) {
                        // Collects at most one user id per channel; channels without a members
                        // list contribute nothing.
                        List<Integer> userIds = new ArrayList<>();
                        // Read again on each emission, so a change of logged-in user is picked up
                        // on the next table change.
                        int myUid = mPreferencesHelper.getMyUserId();
                        for (Channel channel : channels) {
                            List<Integer> members = channel.members();
                            if (members == null) {
                                continue;
                            }

                            // Takes the first member that is not the current user. For example,
                            // members [5, 12] with my id 5 give 12, and a channel whose only
                            // member is me adds nothing. The Integer is unboxed for the
                            // comparison, so ids are compared by value.
                            for (Integer uid : members) {
                                if (uid != myUid) {
                                    userIds.add(uid);
                                    break;
                                }
                            }
                        }
                        return userIds;
                    }
                })
                .map(new Func1<List<Integer>, List<User>>() {
                    @Override
                    public List<User> call(List<Integer> integers) {
                        // queryMembers runs synchronously and returns Observable.just, so blocking
                        // here returns at once. An empty id list skips the query and yields an
                        // empty list.
                        List<User> users = queryMembers(integers).toBlocking().firstOrDefault(Collections.emptyList());
                        List<User> visibleUsers = new ArrayList<>();
                        for (User user : users) {
                            // A channel's bot is shown only when it is neither deleted nor
                            // disabled and has a non-empty nickname.
                            if (!user.isDeleted() && !user.isDisabled() && !TextUtils.isEmpty(user.nickname())) {
                                visibleUsers.add(user);
                            }
                        }
                        return visibleUsers;
                    }
                });

        // Second source: a live ChatUser query for chatbots not flagged as hidden from the user,
        // disabled or deleted. Its empty-list default lets combineLatest emit even when the table
        // has no such rows.
        Observable<List<User>> manageChatBot = mDb.createQuery("ChatUser", "SELECT * FROM ChatUser WHERE bot_type = ?  AND chatBot_hide_from_user != ?  AND is_disabled != ?  AND is_deleted != ? ", "chatbot", "1", "1", "1")
                .mapToOneOrDefault(new Func1<Cursor, List<User>>() {
                    @Override
                    public List<User> call(Cursor cursor) {
                        return mCursorParserHelper.parseUsersFromCursor(cursor);
                    }
                }, Collections.emptyList());

        // A copy of the first list is extended and returned. Duplicates are skipped using
        // User.equals, so a bot found through both sources appears once.
        return Observable.combineLatest(botChannelUsers, manageChatBot, new Func2<List<User>, List<User>, List<User>>() {
            // combineLatest waits until both sources have emitted once and then re-runs this merge
            // on every later emission of either one. The defaults above ensure that first emission
            // happens even for empty tables.
            @Override
            public List<User> call(List<User> botChannelUsers, List<User> manageChatBotUsers) {
                List<User> mergedUsers = new ArrayList<>(botChannelUsers);
                for (User user : manageChatBotUsers) {
                    if (!mergedUsers.contains(user)) {
                        mergedUsers.add(user);
                    }
                }
                return mergedUsers;
            }
        });
    }

    /**
     * Live list of joined channels. Rows are ordered with _id 1 first, then public and private,
     * then synobot, then anonymous, then any other type, and by name within each group. With
     * computeHiddenAt set, channels whose hideAtSideBar() is true are removed; with it false the
     * list is passed through unchanged.
     */
    public Observable<List<Channel>> observeChannels(final boolean computeHiddenAt) {
        return mDb.createQuery("ChatChannel", "SELECT * FROM ChatChannel WHERE is_joined = 1  ORDER BY CASE  WHEN _id = 1 then 0  WHEN type = 'public' then 1  WHEN type = 'private' then 1  WHEN type = 'synobot' then 2  WHEN type = 'anonymous' then 3  ELSE 4  END, name ASC")
                .mapToOneOrDefault(new Func1<Cursor, List<Channel>>() {
                    @Override
                    public List<Channel> call(Cursor cursor) {
                        return mCursorParserHelper.parseChannelsFromCursor(cursor);
                    }
                }, Collections.emptyList())
                .map(new Func1<List<Channel>, List<Channel>>() {
                    @Override
                    public List<Channel> call(List<Channel> channels) {
                        // Removes elements in place from the parser's list. The empty-list default
                        // is never modified because it has no elements to remove.
                        for (Iterator<Channel> iterator = channels.iterator(); iterator.hasNext(); ) {
                            Channel channel = iterator.next();
                            // Both conditions must hold, so computeHiddenAt false keeps
                            // sidebar-hidden channels.
                            if (channel.hideAtSideBar() && computeHiddenAt) {
                                iterator.remove();
                            }
                        }
                        return channels;
                    }
                });
    }

    /**
     * One-shot channel read. A null isJoined returns every channel; true or false adds "is_joined
     * = 1" or "= 0". The value is written as a literal rather than a bound argument because it can
     * only be one of those two strings. Ordering matches observeChannels.
     */
    public Observable<List<Channel>> queryChannels(Boolean isJoined) {
        StringBuilder queryStr = new StringBuilder("SELECT * FROM ChatChannel");
        if (isJoined != null) {
            queryStr.append(" WHERE is_joined = ");
            queryStr.append(isJoined ? "1" : "0");
        }
        queryStr.append(" ORDER BY CASE  WHEN _id = 1 then 0  WHEN type = 'public' then 1  WHEN type = 'private' then 1  WHEN type = 'synobot' then 2  WHEN type = 'anonymous' then 3  ELSE 4  END, name ASC");

        List<Channel> channels = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mDb.query(queryStr.toString());
            // The parser receives a fresh cursor that has not been moved, unlike the live queries,
            // where SqlBrite has already moved to the first row.
            channels = mCursorParserHelper.parseChannelsFromCursor(cursor);
        } finally {
            IOUtils.closeSilently(cursor);
        }

        return Observable.just(channels);
    }

    /**
     * Reads every channel in the sidebar order, then keeps those whose channelId() is in
     * channelIds. The output follows that SQL order, not the order of channelIds: for ids [9, 1]
     * the channel with _id 1 may come first. If nothing matches, toList still emits an empty list.
     */
    public Observable<List<Channel>> queryChannels(final List<Integer> channelIds) {
        Cursor cursor = null;
        List<Channel> channels = null;
        try {
            cursor = mDb.query("SELECT * FROM ChatChannel ORDER BY CASE  WHEN _id = 1 then 0  WHEN type = 'public' then 1  WHEN type = 'private' then 1  WHEN type = 'synobot' then 2  WHEN type = 'anonymous' then 3  ELSE 4  END, name ASC");
            channels = mCursorParserHelper.parseChannelsFromCursor(cursor);
        } finally {
            IOUtils.closeSilently(cursor);
        }

        return Observable.from(channels).filter(new Func1<Channel, Boolean>() {
            @Override
            public Boolean call(final Channel channel) {
                // Null entries from the parser are skipped before channelId() is called.
                return channel != null && channelIds.contains(channel.channelId());
            }
        }).toList();
    }

    /**
     * One-shot read of channels whose encrypted column is 1, in table order.
     */
    public Observable<List<Channel>> queryEncryptedChannels() {
        List<Channel> channels = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mDb.query("SELECT * FROM ChatChannel WHERE encrypted = 1");
            channels = mCursorParserHelper.parseChannelsFromCursor(cursor);
        } finally {
            IOUtils.closeSilently(cursor);
        }

        return Observable.just(channels);
    }

    /**
     * Live list of named channels: anonymous, synobot and chatbot types are excluded. Both joined
     * channels and public channels are kept, including public ones not joined. The row with _id 1
     * comes first, then the rest by name. Channels with a positive hideGlobalAt() are then
     * removed.
     */
    public Observable<List<Channel>> observeNamedChannels() {
        return mDb.createQuery("ChatChannel", "SELECT * FROM ChatChannel WHERE type != ? AND type != ? AND type != ? AND (is_joined = 1 OR type = ?) ORDER BY CASE  WHEN _id = 1 then 0  ELSE 1  END, name ASC", "anonymous", "synobot", "chatbot", "public")
                .mapToOneOrDefault(new Func1<Cursor, List<Channel>>() {
                    @Override
                    public List<Channel> call(Cursor cursor) {
                        return mCursorParserHelper.parseChannelsFromCursor(cursor);
                    }
                }, Collections.<Channel>emptyList())
                .map(new Func1<List<Channel>, List<Channel>>() {
                    @Override
                    public List<Channel> call(List<Channel> channels) {
                        Iterator<Channel> iterator = channels.iterator();
                        while (iterator.hasNext()) {
                            Channel channel = iterator.next();
                            // Any positive hideGlobalAt value hides the channel; 0 or a negative
                            // value keeps it.
                            if (channel.hideGlobalAt() > 0) {
                                iterator.remove();
                            }
                        }
                        return channels;
                    }
                });
    }

    /**
     * Joined public and private channels by name. mapToList calls the single-row parser once per
     * row and collects the results in a new list for each emission, so the removal below can
     * change it in place.
     */
    public Observable<List<Channel>> observeJoinedChannels() {
        return mDb.createQuery("ChatChannel", "SELECT * FROM ChatChannel WHERE (type = ?  OR type = ? ) AND is_joined = 1 ORDER BY name ASC", "public", "private")
                .mapToList(new Func1<Cursor, Channel>() {
                    @Override
                    public Channel call(Cursor cursor) {
                        return mChannelHelper.parseCursor(cursor);
                    }
                }).map(new Func1<List<Channel>, List<Channel>>() {
                    @Override
                    public List<Channel> call(List<Channel> channels) {
                        Iterator<Channel> iterator = channels.iterator();
                        while (iterator.hasNext()) {
                            Channel channel = iterator.next();
                            // Same rule as in observeNamedChannels: a positive hideGlobalAt()
                            // removes the channel from this emission only.
                            if (channel.hideGlobalAt() > 0) {
                                iterator.remove();
                            }
                        }
                        return channels;
                    }
                });
    }

    /**
     * Anonymous and synobot channels, most recently viewed first. Each row goes through
     * updateAnonymousUsers, which runs extra ChatUser queries on the emitting thread. Only
     * ChatChannel is watched, so a change to ChatUser alone does not re-emit with new names.
     */
    public Observable<List<Channel>> observeAnonymousChannels() {
        return mDb.createQuery("ChatChannel", "SELECT * FROM ChatChannel WHERE (type = ?  OR type = ? ) ORDER BY last_view_at DESC", "anonymous", "synobot")
                .mapToList(new Func1<Cursor, Channel>() {
                    @Override
                    public Channel call(Cursor cursor) {
                        Channel channel = mChannelHelper.parseCursor(cursor);
                        return updateAnonymousUsers(channel);
                    }
                });
    }

    /**
     * Channels offered for searching: joined and not encrypted. _id 1 comes first, then the rest
     * by last_view_at, newest first. Globally hidden channels are dropped, and each remaining one
     * has its display name and users filled in.
     */
    public Observable<List<Channel>> observeSearchableChannels() {
        return mDb.createQuery("ChatChannel", "SELECT * FROM ChatChannel WHERE is_joined = 1  AND encrypted = 0  ORDER BY CASE  WHEN _id = 1 then 0  ELSE 1  END, last_view_at DESC")
                .mapToOneOrDefault(new Func1<Cursor, List<Channel>>() {
                    @Override
                    public List<Channel> call(Cursor cursor) {
                        return mCursorParserHelper.parseChannelsFromCursor(cursor);
                    }
                }, Collections.emptyList())
                .map(new Func1<List<Channel>, List<Channel>>() {
                    @Override
                    public List<Channel> call(List<Channel> channels) {
                        // Filters before naming so updateAnonymousUsers does no user lookups for
                        // channels that are about to be discarded.
                        Iterator<Channel> iterator = channels.iterator();
                        while (iterator.hasNext()) {
                            Channel channel = iterator.next();
                            if (channel.hideGlobalAt() > 0) {
                                iterator.remove();
                            }
                        }
                        return channels;
                    }
                })
                .map(new Func1<List<Channel>, List<Channel>>() {
                    @Override
                    public List<Channel> call(List<Channel> channels) {
                        // Index-based set keeps each channel in its sorted position while swapping
                        // in the copy built by updateAnonymousUsers.
                        for (int i = 0; i < channels.size(); i++) {
                            Channel channel = channels.get(i);
                            channels.set(i, updateAnonymousUsers(channel));
                        }

                        return channels;
                    }
                });
    }

    /**
     * Live member ids of one channel, decoded from the JSON text in the members column; for
     * example "[3,7]" gives [3, 7]. No row means no emission, because mapToOne waits for a row. A
     * NULL column gives an empty list.
     */
    public Observable<List<Integer>> observeChannelMembers(int channelId) {
        return mDb.createQuery("ChatChannel", "SELECT members FROM ChatChannel WHERE channel_id = ?", Integer.toString(channelId))
                .mapToOne(new Func1<Cursor, List<Integer>>() {
                    @Override
                    public List<Integer> call(Cursor cursor) {
                        // Only IllegalArgumentException, thrown by getColumnIndexOrThrow when the
                        // column is missing, is caught and turned into an empty list. A Gson parse
                        // error is not of that type and reaches the subscriber as an error.
                        try {
                            String membersStr = cursor.getString(cursor.getColumnIndexOrThrow("members"));
                            if (membersStr != null) {
                                return mGson.fromJson(membersStr, new TypeToken<List<Integer>>() {
                                }.getType());
                            }
                        } catch (IllegalArgumentException e) {
                            LoggerUtil.e(TAG + "::observeChannelMembers failed", e);
                        }

                        return Collections.emptyList();
                    }
                });
    }

    /**
     * One-shot member ids of a channel, with the same decoding as observeChannelMembers. The
     * parsed list is returned from inside the try, so try-with-resources closes the cursor and the
     * finally block still ends the transaction. This early return does not reach markSuccessful,
     * but the transaction only read, so ending it unmarked changes no data.
     */
    public Observable<List<Integer>> queryMembers(int channelId) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try (Cursor cursor = mDb.query("SELECT members FROM ChatChannel WHERE channel_id = ? ", Integer.toString(channelId))) {
            if (cursor != null && cursor.moveToFirst()) {
                String membersStr = cursor.getString(cursor.getColumnIndexOrThrow("members"));
                if (membersStr != null) {
                    return Observable.just((List<Integer>) mGson.fromJson(membersStr, new TypeToken<List<Integer>>() {
                    }.getType()));
                }
            }
            transaction.markSuccessful();
        } catch (IllegalArgumentException e) {
            LoggerUtil.e(TAG + "::queryMembers failed", e);
        } finally {
            transaction.end();
        }
        return Observable.just(Collections.emptyList());
    }

    /**
     * Loads User rows for a list of ids, sorted by username. For [4, 9] the SQL is "SELECT * FROM
     * ChatUser WHERE user_id = ? OR user_id = ? ORDER BY username ASC " with arguments "4" and
     * "9". Ids with no row are simply absent, and a repeated id still matches its row only once.
     */
    public Observable<List<User>> queryMembers(List<Integer> memberIds) {
        // Returning early is needed: with no ids the builder would leave "WHERE " followed
        // directly by ORDER BY, which is not valid SQL.
        if (memberIds == null || memberIds.isEmpty()) {
            return Observable.just(Collections.emptyList());
        }

        StringBuilder queryStr = new StringBuilder("SELECT * FROM ChatUser WHERE ");
        List<String> args = new ArrayList<>();
        for (int id : memberIds) {
            // The separator is written before every id except the first, which is why args is
            // checked before the id is added.
            if (!args.isEmpty()) {
                queryStr.append(" OR ");
            }
            queryStr.append("user_id = ?");
            args.add(Integer.toString(id));
        }
        queryStr.append(" ORDER BY username ASC ");

        String[] argsStr = args.toArray(new String[args.size()]);

        List<User> users = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mDb.query(queryStr.toString(), argsStr);
            users = mCursorParserHelper.parseUsersFromCursor(cursor);
        } finally {
            IOUtils.closeSilently(cursor);
        }

        return Observable.just(users);
    }

    /**
     * Live hashtags of a channel from the JSON list column, sorted with String.compareTo. That
     * order is case-sensitive, so "Zeta" sorts before "alpha". No row emits nothing; a NULL column
     * or a missing column gives an empty list.
     */
    public Observable<List<String>> observeChannelHashtags(int channelId) {
        return mDb.createQuery("ChatChannel", "SELECT hashtags FROM ChatChannel WHERE channel_id = ? ", Integer.toString(channelId))
                .mapToOne(new Func1<Cursor, List<String>>() {
                    @Override
                    public List<String> call(Cursor cursor) {
                        try {
                            String tagsStr = cursor.getString(cursor.getColumnIndexOrThrow("hashtags"));
                            if (tagsStr != null) {
                                List<String> hashTags = mGson.fromJson(tagsStr, new TypeToken<List<String>>() {
                                }.getType());
                                // Sorts the list Gson just created, so the stored JSON keeps its
                                // original order and only this emission is sorted.
                                hashTags.sort((string1, string2) -> string1.compareTo(string2));
                                return hashTags;
                            }
                        } catch (IllegalArgumentException e) {
                            LoggerUtil.e(TAG + "::observeChannelHashtags failed", e);
                        }

                        return Collections.emptyList();
                    }
                });
    }

    /**
     * One-shot hashtag read with the same sorting and fallbacks as observeChannelHashtags.
     * Returning from inside the try still closes the cursor and ends the transaction.
     */
    public Observable<List<String>> queryChannelHashtags(int channelId) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();

        try (Cursor cursor = mDb.query("SELECT hashtags FROM ChatChannel WHERE channel_id = ? ", Integer.toString(channelId))) {
            if (cursor.moveToFirst()) {
                String tagsStr = cursor.getString(cursor.getColumnIndexOrThrow("hashtags"));
                if (tagsStr != null) {
                    List<String> hashTags = mGson.fromJson(tagsStr, new TypeToken<List<String>>() {
                    }.getType());
                    hashTags.sort((string1, string2) -> string1.compareTo(string2));
                    return Observable.just(hashTags);
                }
            }
            transaction.markSuccessful();
        } catch (IllegalArgumentException e) {
            LoggerUtil.e(TAG + "::queryChannelHashtags failed", e);
        } finally {
            transaction.end();
        }

        return Observable.just(Collections.<String>emptyList());
    }

    /**
     * Updates a channel's name, purpose and star flag by channel_id. When no row matched, the same
     * three values are inserted instead. The Boolean is put into ContentValues and stored by
     * SQLite as 1 or 0.
     */
    public Observable<Boolean> setChannel(int channelId, String name, String purpose, boolean isStar) {
        boolean result = false;
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("purpose", purpose);
            values.put("is_star", isStar);

            long affect = mDb.update("ChatChannel", values, "channel_id = ?", Integer.toString(channelId));
            if (affect <= 0) {
                // CONFLICT_REPLACE makes the insert replace any row it collides with on a unique
                // constraint instead of failing.
                mDb.insert("ChatChannel", values, SQLiteDatabase.CONFLICT_REPLACE);
            }

            transaction.markSuccessful();
            result = true;
        } finally {
            transaction.end();
        }

        return Observable.just(result);
    }

    /**
     * Upserts a full channel row keyed by channel_id and emits the passed Channel itself, not a
     * re-read from the table.
     */
    public Observable<Channel> setChannel(Channel channel) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            int channelId = channel.channelId();
            ContentValues values = mChannelHelper.toContentValues(channel);
            long affect = mDb.update("ChatChannel", values, "channel_id = ?", Integer.toString(channelId));
            if (affect <= 0) {
                mDb.insert("ChatChannel", values, SQLiteDatabase.CONFLICT_REPLACE);
            }

            transaction.markSuccessful();
        } finally {
            transaction.end();
        }

        return Observable.just(channel);
    }

    /**
     * Writes channel_order_time and then re-reads the whole channel. The Transaction is Closeable,
     * so leaving the try block ends it, committing only when markSuccessful was reached.
     */
    public Observable<Channel> setChannelOrderTime(int channelId, long order_time) {
        try (BriteDatabase.Transaction transaction = mDb.newTransaction()) {
            ContentValues values = new ContentValues();
            values.put("channel_order_time", order_time);
            long affect = mDb.update("ChatChannel", values, "channel_id = ?", String.valueOf(channelId));
            if (affect <= 0) {
                mDb.insert("ChatChannel", values, SQLiteDatabase.CONFLICT_REPLACE);
            }

            transaction.markSuccessful();
        }

        // The re-read runs after the transaction has ended, so it sees the committed row. Any
        // failure here is swallowed and the method emits null, as it does when the row is missing.
        try (Cursor cursor = mDb.query("SELECT * FROM ChatChannel WHERE channel_id = ?", Integer.toString(channelId))) {
            if (cursor != null && cursor.moveToFirst()) {
                Channel channel = mChannelHelper.parseCursor(cursor);
                return Observable.just(channel);
            }
        } catch (Exception e) {
            // Fall through and emit null
        }
        return Observable.just(null);
    }

    /**
     * Sets is_star with the same update-then-insert pattern, then re-reads the channel. The inner
     * finally ends the transaction before the read, and the outer finally closes the cursor on
     * every path, including the early return.
     */
    public Observable<Channel> setChannelStar(int channelId, boolean isStar) {
        Cursor cursor = null;
        try {
            BriteDatabase.Transaction transaction = mDb.newTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("is_star", isStar);

                long affect = mDb.update("ChatChannel", values, "channel_id = ?", Integer.toString(channelId));
                if (affect <= 0) {
                    mDb.insert("ChatChannel", values, SQLiteDatabase.CONFLICT_REPLACE);
                }

                transaction.markSuccessful();
            } finally {
                transaction.end();
            }

            cursor = mDb.query("SELECT * FROM ChatChannel WHERE channel_id = ?", Integer.toString(channelId));
            if (cursor != null && cursor.moveToFirst()) {
                Channel channel = mChannelHelper.parseCursor(cursor);
                return Observable.just(channel);
            }
        } finally {
            IOUtils.closeSilently(cursor);
        }

        return Observable.just(null);
    }

    /**
     * Synchronizes ChatChannel with a server list inside one transaction. For example, stored ids
     * {1, 2, 3} and incoming {2, 4} with removeIfUnmatched true: 2 is updated, 1 and 3 are deleted
     * and 4 is inserted. With removeIfUnmatched false, 1 and 3 are kept. SqlBrite holds the table
     * notification until the transaction ends, so live channel queries re-run once, not once per
     * row.
     */
    public Observable<List<Channel>> setChannels(List<Channel> channels, boolean removeIfUnmatched) {
        try (BriteDatabase.Transaction transaction = mDb.newTransaction()) {
            Map<Integer, Channel> map = new HashMap<>();
            for (Channel channel : channels) {
                // Keyed by channel id, so if the incoming list holds the same id twice, the later
                // element wins.
                map.put(channel.channelId(), channel);
            }

            try (Cursor cursor = mDb.query("SELECT * FROM ChatChannel")) {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        Channel channel = mChannelHelper.parseCursor(cursor);
                        int channelId = channel.channelId();

                        // Removing the matched entry is what leaves only the new channels in the
                        // map for the insert loop below.
                        Channel newChannel = map.remove(channelId);
                        if (newChannel != null) {
                            ContentValues values = mChannelHelper.toContentValues(newChannel);
                            mDb.update("ChatChannel", values, "channel_id = ? ", Integer.toString(channelId));
                        } else {
                            if (removeIfUnmatched) {
                                mDb.delete("ChatChannel", "channel_id = ? ", Integer.toString(channelId));
                            }
                        }
                    }
                }
            }

            // Whatever is still in the map had no existing row and is inserted; REPLACE overwrites
            // a row that collides on a unique constraint.
            map.forEach((channelId, newChannel) -> {
                ContentValues values = mChannelHelper.toContentValues(newChannel);
                mDb.insert("ChatChannel", values, SQLiteDatabase.CONFLICT_REPLACE);
            });

            transaction.markSuccessful();
        }
        return Observable.just(channels);
    }

    /**
     * Stores a channel's member list and broken-user list as JSON. A null argument leaves that
     * column untouched, and when both are null the method emits nothing and completes without
     * writing. The emitted Members is built from the arguments, not re-read.
     */
    public Observable<Members> setChannelMember(int channelId, List<Integer> members, List<Integer> brokenUsers) {
        if (members == null && brokenUsers == null) {
            return Observable.empty();
        }

        int affect = 0;
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            ContentValues values = new ContentValues();
            if (members != null) {
                values.put("members", mGson.toJson(members));
            }
            if (brokenUsers != null) {
                values.put("broken_users", mGson.toJson(brokenUsers));
            }

            affect = mDb.update("ChatChannel", values, "channel_id = ?", Integer.toString(channelId));
            if (affect <= 0) {
                mDb.insert("ChatChannel", values, SQLiteDatabase.CONFLICT_REPLACE);
            }

            transaction.markSuccessful();
        } finally {
            transaction.end();
        }

        return Observable.just(new Members(members, brokenUsers));
    }

    /**
     * Appends ids to a channel's stored members. The JSON is decoded as an int array, copied into
     * a list, extended and written back, so [1, 2] plus [5] becomes "[1,2,5]". A missing channel
     * row leaves everything unchanged. The observable emits true in every case that does not
     * throw.
     */
    public Observable<Boolean> inviteChannelMember(int channelId, List<Integer> ids) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try (Cursor cursor = mDb.query("SELECT members FROM ChatChannel WHERE channel_id = ?", Integer.toString(channelId))) {
            if (cursor != null && cursor.moveToFirst()) {
                Type type = new TypeToken<int[]>() {
                }.getType();
                String membersStr = cursor.getString(cursor.getColumnIndexOrThrow("members"));
                int[] members = mGson.fromJson(membersStr, type);
                List<Integer> newMembers = new ArrayList<>();

                // A NULL column decodes to a null array, so the stored members are copied only
                // when the array exists and is not empty.
                if (members != null && members.length > 0) {
                    for (int member : members) {
                        newMembers.add(member);
                    }
                }
                for (int id : ids) {
                    newMembers.add(id);
                }

                int[] newIntegers = new int[newMembers.size()];
                for (int i = 0; i < newMembers.size(); i++) {
                    newIntegers[i] = newMembers.get(i);
                }

                ContentValues values = new ContentValues();
                values.put("members", mGson.toJson(newIntegers));
                long affect = mDb.update("ChatChannel", values, "channel_id = ?", Integer.toString(channelId));
                if (affect <= 0) {
                    mDb.insert("ChatChannel", values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }

            transaction.markSuccessful();
        } catch (IllegalArgumentException e) {
            LoggerUtil.e(TAG + "::inviteChannelMember failed", e);
        } finally {
            transaction.end();
        }
        return Observable.just(true);
    }

    // List by DISTINCT
    public Observable<List<String>> setChannelHashtags(int channelId, List<String> hashtags) {
        // A null list returns an empty result and leaves the stored hashtags untouched.
        if (hashtags == null) {
            return Observable.just(Collections.emptyList());
        }

        int affect = 0;
        List<String> mergeList = null;
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            ContentValues values = new ContentValues();
            // distinct keeps the first occurrence of each tag in input order. ["b", "a", "b"] is
            // stored as ["b","a"], while the caller receives ["a", "b"] after the sort below.
            mergeList = Observable.from(hashtags).distinct().toList().toBlocking().firstOrDefault(Collections.emptyList());
            values.put("hashtags", mGson.toJson(mergeList));

            affect = mDb.update("ChatChannel", values, "channel_id = ?", Integer.toString(channelId));
            if (affect <= 0) {
                mDb.insert("ChatChannel", values, SQLiteDatabase.CONFLICT_REPLACE);
            }

            transaction.markSuccessful();
        } finally {
            transaction.end();
        }

        // Sorting happens after the write, so the stored JSON keeps the de-duplicated input order
        // and only the returned list is sorted.
        Collections.sort(mergeList, new Comparator<String>() {
            @Override
            public int compare(String left, String right) {
                return left.compareTo(right);
            }
        });

        return Observable.just(mergeList);
    }

    /**
     * Merges new tags into a channel's stored hashtags. Stored ["x"] plus new ["a", "x"] is saved
     * as ["x","a"] and returned sorted as ["a", "x"]. Only an update is issued, so when the
     * channel row is missing nothing is written and an empty list is returned.
     */
    public Observable<List<String>> updateChannelHashtags(int channelId, List<String> newHashtags) {
        if (newHashtags == null) {
            return Observable.just(Collections.<String>emptyList());
        }

        BriteDatabase.Transaction transaction = mDb.newTransaction();
        List<String> mergeList = new ArrayList<>();
        try (Cursor cursor = mDb.query("SELECT hashtags FROM ChatChannel WHERE channel_id = ? ", Integer.toString(channelId))) {
            if (cursor != null && cursor.moveToFirst()) {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                String tempStr = cursor.getString(cursor.getColumnIndexOrThrow("hashtags"));
                mergeList = mGson.fromJson(tempStr, type);
                if (mergeList == null) {
                    mergeList = new ArrayList<>();
                }
                for (String item : newHashtags) {
                    if (!mergeList.contains(item)) {
                        mergeList.add(item);
                    }
                }
            }

            ContentValues values = new ContentValues();
            // A second distinct pass also removes duplicates that were already inside the stored
            // JSON, since the contains check above only guards the tags being added.
            mergeList = Observable.from(mergeList).distinct().toList().toBlocking().firstOrDefault(Collections.emptyList());
            values.put("hashtags", mGson.toJson(mergeList));
            mDb.update("ChatChannel", values, "channel_id = ? ", Integer.toString(channelId));
            transaction.markSuccessful();
        } catch (IllegalArgumentException e) {
            LoggerUtil.e(TAG + "::updateChannelHashtags failed", e);
        } finally {
            transaction.end();
        }

        // Like setChannelHashtags, the sorted order is applied only to the returned list.
        Collections.sort(mergeList, new Comparator<String>() {
            @Override
            public int compare(String left, String right) {
                return left.compareTo(right);
            }
        });

        return Observable.just(mergeList);
    }

    /**
     * Reports whether postId is in the channel's subscribes JSON list. The close-and-rethrow block
     * closes the cursor on any error and then passes that error on. A missing row, a NULL column
     * or a postId not in the list all give false.
     */
    public Boolean isSubscribedPost(int channelId, Long postId) {
        boolean result = false;
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        List<Long> subscribes = new ArrayList<>();
        try {
            Type type = new TypeToken<List<Long>>() {
            }.getType();
            Cursor cursor = mDb.query("SELECT subscribes FROM ChatChannel WHERE channel_id = ? ", Integer.toString(channelId));
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        String temp = cursor.getString(cursor.getColumnIndexOrThrow("subscribes"));
                        subscribes = mGson.fromJson(temp, type);
                        // The list holds Long values and contains uses Long.equals, so a post id
                        // is found only when the boxed values are equal.
                        if (subscribes != null && subscribes.contains(postId)) {
                            result = true;
                        }
                    }
                } catch (Throwable e1) {
                    try {
                        cursor.close();
                    } catch (Throwable e2) {
                        e1.addSuppressed(e2);
                    }
                    throw e1;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (IllegalArgumentException e) {
            LoggerUtil.e(TAG + "::isSubscribedPost failed", e);
        } finally {
            transaction.end();
        }

        return result;
    }

    /**
     * Adds 1 to the channel's unread_comment unless the current user wrote the post. It also adds
     * 1 to unread_mention_comment when the current user is mentioned by someone else. With my id
     * 5, author 8 and mentions [5], both counters grow by 1; with author 5 neither changes.
     * executeAndTrigger is used so that live ChatChannel queries are told about the raw UPDATE.
     */
    public void increaseUnreadComment(int channelId, int postAuthorId, int[] mentions) {
        int mine = mPreferencesHelper.getMyUserId();
        int unreadComment = mine == postAuthorId ? 0 : 1;
        int unreadMention = 0;

        if (mentions != null) {
            // Stops at the first mention of me, so repeated mentions still add only 1.
            for (int mention : mentions) {
                if (mention == mine && mine != postAuthorId) {
                    unreadMention = 1;
                    break;
                }
            }
        }

        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            mDb.executeAndTrigger("ChatChannel",
                    "UPDATE ChatChannel SET unread_comment = unread_comment + ?, unread_mention_comment = unread_mention_comment + ?  WHERE channel_id = ?",
                    Integer.toString(unreadComment), Integer.toString(unreadMention), Integer.toString(channelId));
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    /**
     * Adds postId to the channel's subscribes list once and emits the re-read channel. A null
     * postId skips all writing and only re-reads.
     */
    public Observable<Channel> addChannelSubscribePost(int channelId, Long postId) {
        if (postId == null) {
            return queryChannel(channelId);
        }

        BriteDatabase.Transaction transaction = mDb.newTransaction();
        List<Long> subscribes = new ArrayList<>();
        try {
            Type type = new TypeToken<List<Long>>() {
            }.getType();
            Cursor cursor = mDb.query("SELECT subscribes FROM ChatChannel WHERE channel_id = ? ", Integer.toString(channelId));
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        subscribes = mGson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("subscribes")), type);
                        if (subscribes == null) {
                            subscribes = new ArrayList<>();
                        }
                        // The contains check keeps the list free of duplicate ids when the same
                        // post is subscribed twice.
                        if (!subscribes.contains(postId)) {
                            subscribes.add(postId);
                        }
                    }
                    ContentValues values = new ContentValues();

                    values.put("subscribes", mGson.toJson(subscribes));
                    long affect = mDb.update("ChatChannel", values, "channel_id = ? ", Integer.toString(channelId));
                    if (affect <= 0) {
                        mDb.insert("ChatChannel", values, SQLiteDatabase.CONFLICT_REPLACE);
                    }

                    transaction.markSuccessful();
                } catch (Throwable e1) {
                    try {
                        cursor.close();
                    } catch (Throwable e2) {
                        e1.addSuppressed(e2);
                    }
                    throw e1;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (IllegalArgumentException e) {
            LoggerUtil.e(TAG + "::addChannelSubscribePost failed", e);
        } finally {
            transaction.end();
        }

        return queryChannel(channelId);
    }

    /**
     * Removes postId from the channel's subscribes list and emits the re-read channel; a null
     * postId only re-reads.
     */
    public Observable<Channel> deleteChannelSubscribePost(int channelId, Long postId) {
        if (postId == null) {
            return queryChannel(channelId);
        }

        BriteDatabase.Transaction transaction = mDb.newTransaction();
        List<Long> subscribes = new ArrayList<>();
        try {
            Type type = new TypeToken<List<Long>>() {
            }.getType();
            Cursor cursor = mDb.query("SELECT subscribes FROM ChatChannel WHERE channel_id = ? ", Integer.toString(channelId));
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        subscribes = mGson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("subscribes")), type);
                        if (subscribes == null) {
                            subscribes = new ArrayList<>();
                        }
                        if (subscribes.contains(postId)) {
                            // postId is a Long, so this calls remove(Object) and drops the first
                            // equal element; it is not treated as an index.
                            subscribes.remove(postId);
                        }
                    }

                    ContentValues values = new ContentValues();
                    values.put("subscribes", mGson.toJson(subscribes));
                    long affect = mDb.update("ChatChannel", values, "channel_id = ? ", Integer.toString(channelId));
                    if (affect <= 0) {
                        mDb.insert("ChatChannel", values, SQLiteDatabase.CONFLICT_REPLACE);
                    }

                    transaction.markSuccessful();
                } catch (Throwable e1) {
                    try {
                        cursor.close();
                    } catch (Throwable e2) {
                        e1.addSuppressed(e2);
                    }
                    throw e1;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (IllegalArgumentException e) {
            LoggerUtil.e(TAG + "::deleteChannelSubscribePost failed", e);
        } finally {
            transaction.end();
        }

        return queryChannel(channelId);
    }

    /**
     * Records when comments were last viewed and sets both comment unread counters to 0, then
     * emits the re-read channel.
     */
    public Observable<Channel> updateLastViewCommentAt(int channelId, long update) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("last_view_comment_at", update);
            values.put("unread_comment", 0);
            values.put("unread_mention_comment", 0);

            long affect = mDb.update("ChatChannel", values, "channel_id = ? ", Integer.toString(channelId));
            if (affect <= 0) {
                mDb.insert("ChatChannel", values, SQLiteDatabase.CONFLICT_REPLACE);
            }

            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
        return queryChannel(channelId);
    }

    /**
     * Returns the channel's lastViewCommentAt, or 0 when the channel row does not exist.
     */
    public long getLastViewCommentAt(int channelId) {
        long lastViewCommentAt = 0L;
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        Cursor cursor = null;
        try {
            cursor = mDb.query("SELECT * FROM ChatChannel WHERE channel_id = ? ", Integer.toString(channelId));
            if (cursor != null && cursor.moveToFirst()) {
                Channel channel = mChannelHelper.parseCursor(cursor);
                lastViewCommentAt = channel.lastViewCommentAt();
            }

            transaction.markSuccessful();
        } finally {
            IOUtils.closeSilently(cursor);
            transaction.end();
        }

        return lastViewCommentAt;
    }

    /**
     * Adds ids to a channel's broken_users JSON list, skipping ids already present, and emits the
     * re-read channel. Only an update is issued, so a missing channel row is not created. A null
     * ids list only re-reads.
     */
    public Observable<Channel> addChannelBrokenUsers(int channelId, List<Integer> ids) {
        if (ids == null) {
            return queryChannel(channelId);
        }

        BriteDatabase.Transaction transaction = mDb.newTransaction();
        List<Integer> brokenUsers = new ArrayList<>();
        try (Cursor cursor = mDb.query("SELECT broken_users FROM ChatChannel WHERE channel_id = ? ", Integer.toString(channelId))) {
            Type type = new TypeToken<List<Integer>>() {
            }.getType();
            if (cursor != null && cursor.moveToFirst()) {
                String brokenUserStr = cursor.getString(cursor.getColumnIndexOrThrow("broken_users"));
                brokenUsers = mGson.fromJson(brokenUserStr, type);
                if (brokenUsers == null) {
                    brokenUsers = new ArrayList<>();
                }
                for (Integer id : ids) {
                    if (!brokenUsers.contains(id)) {
                        brokenUsers.add(id);
                    }
                }
            }

            ContentValues values = new ContentValues();
            values.put("broken_users", mGson.toJson(brokenUsers));
            mDb.update("ChatChannel", values, "channel_id = ? ", Integer.toString(channelId));
            transaction.markSuccessful();
        } catch (IllegalArgumentException e) {
            LoggerUtil.e(TAG + "::addChannelBrokenUsers failed", e);
        } finally {
            transaction.end();
        }

        return queryChannel(channelId);
    }

    /**
     * Removes ids from a channel's broken_users list and emits the re-read channel; ids not
     * present are ignored.
     */
    public Observable<Channel> deleteChannelBrokenUsers(int channelId, List<Integer> ids) {
        if (ids == null) {
            return queryChannel(channelId);
        }

        BriteDatabase.Transaction transaction = mDb.newTransaction();
        List<Integer> brokenUsers = new ArrayList<>();
        try (Cursor cursor = mDb.query("SELECT broken_users FROM ChatChannel WHERE channel_id = ? ", Integer.toString(channelId))) {
            Type type = new TypeToken<List<Integer>>() {
            }.getType();
            if (cursor != null && cursor.moveToFirst()) {
                String brokenUserStr = cursor.getString(cursor.getColumnIndexOrThrow("broken_users"));
                brokenUsers = mGson.fromJson(brokenUserStr, type);
                if (brokenUsers == null) {
                    brokenUsers = new ArrayList<>();
                }
                for (Integer id : ids) {
                    if (brokenUsers.contains(id)) {
                        // id is an Integer, so this resolves to remove(Object) and removes the
                        // element equal to id rather than the element at that index.
                        brokenUsers.remove(id);
                    }
                }
            }

            ContentValues values = new ContentValues();
            values.put("broken_users", mGson.toJson(brokenUsers));
            mDb.update("ChatChannel", values, "channel_id = ? ", Integer.toString(channelId));
            transaction.markSuccessful();
        } catch (IllegalArgumentException e) {
            LoggerUtil.e(TAG + "::deleteChannelBrokenUsers failed", e);
        } finally {
            transaction.end();
        }

        return queryChannel(channelId);
    }

    /**
     * Writes encryptedKeys[i] to the channel channelIds[i] for each i, all in one transaction.
     * encryptedKeys must be at least as long as channelIds; otherwise get throws. The transaction
     * then ends without markSuccessful, so none of the keys are written.
     */
    public void updateChannelEncryptKeys(List<Integer> channelIds, List<String> encryptedKeys) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            for (int i = 0; i < channelIds.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("channel_key_enc", encryptedKeys.get(i));
                mDb.update("ChatChannel", values, "channel_id = ? ", Integer.toString(channelIds.get(i)));
            }
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    /**
     * Replaces the whole ChatUser table with the given users. Because the delete and inserts share
     * one transaction, a failure rolls back to the old users. Live queries are notified once at
     * the end, so they never see the empty table in between. closeSilently on the transaction ends
     * it.
     */
    public Observable<List<User>> resetUsers(List<User> users) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            mDb.delete("ChatUser", null);
            for (User user : users) {
                ContentValues values = mUserHelper.toContentValues(user);
                mDb.insert("ChatUser", values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            transaction.markSuccessful();
        } finally {
            IOUtils.closeSilently(transaction);
        }
        return Observable.just(users);
    }

    /**
     * Upserts each user by user_id in one transaction and emits the same list that was passed in.
     */
    public Observable<List<User>> setUsers(List<User> users) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            for (User user : users) {
                ContentValues values = mUserHelper.toContentValues(user);
                long affect = mDb.update("ChatUser", values, "user_id = ?", Integer.toString(user.userId()));
                if (affect <= 0) {
                    mDb.insert("ChatUser", values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            transaction.markSuccessful();
        } finally {
            IOUtils.closeSilently(transaction);
        }

        return Observable.just(users);
    }

    /**
     * Upserts one user by user_id and emits the passed User, not a re-read.
     */
    public Observable<User> setUser(User user) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            ContentValues values = mUserHelper.toContentValues(user);
            long affect = mDb.update("ChatUser", values, "user_id = ?", Integer.toString(user.userId()));
            if (affect <= 0) {
                mDb.insert("ChatUser", values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }

        return Observable.just(user);
    }

    /**
     * Live single post by server post_id; nothing is emitted until such a row exists.
     */
    public Observable<Post> observePost(long postId) {
        return mDb.createQuery("ChatPost", "SELECT * FROM ChatPost WHERE post_id = ? ", Long.toString(postId))
                .mapToOne(new Func1<Cursor, Post>() {
                    @Override
                    public Post call(Cursor cursor) {
                        return mCursorParserHelper.parsePostFromCursor(cursor);
                    }
                });
    }

    /**
     * Newest top-level posts of a channel, meaning rows with thread_id 0 or thread_id equal to
     * their own post_id. The inner query takes the newest limit rows and the outer query puts them
     * back in oldest-first order. With create_at values 1 to 5 and limit 3, it emits the posts at
     * 3, 4, 5.
     */
    public Observable<List<Post>> observeNewestPosts(int channelId, int limit) {
        return mDb.createQuery("ChatPost", "SELECT * FROM  ( SELECT * FROM ChatPost WHERE channel_id = ?  AND (thread_id = 0 OR thread_id = post_id)  ORDER BY create_at DESC LIMIT ?  ) ORDER BY create_at ASC ", Integer.toString(channelId), Integer.toString(limit))
                .mapToOneOrDefault(new Func1<Cursor, List<Post>>() {
                    @Override
                    public List<Post> call(Cursor cursor) {
                        return mCursorParserHelper.parsePostsFromCursor(cursor);
                    }
                }, Collections.<Post>emptyList());
    }

    /**
     * Sets state to 3 and create_at to now plus the stored time difference for every post in the
     * channel whose state is not 0. It emits true when no row was changed. It runs without a
     * transaction, and the single update notifies ChatPost observers by itself.
     */
    public Observable<Boolean> updateAllOutdatedPosts(int channelId) {
        ContentValues values = new ContentValues();
        values.put("state", 3);
        values.put("create_at", System.currentTimeMillis() + mPreferencesHelper.getTimeDiff());
        int result = mDb.update("ChatPost", values, "state != ?  AND channel_id = ? ", Integer.toString(0), Integer.toString(channelId));
        return Observable.just(result == 0);
    }

    /**
     * Applies the same state update as updateAllOutdatedPosts, outside the transaction, then reads
     * the channel's top-level posts whose state is not 0 in insertion (_id) order.
     */
    public Observable<List<Post>> updateAndQueryOutdatedParents(int channelId) {
        ContentValues values = new ContentValues();
        values.put("state", 3);
        values.put("create_at", System.currentTimeMillis() + mPreferencesHelper.getTimeDiff());
        mDb.update("ChatPost", values, "state != ?  AND channel_id = ? ", Integer.toString(0), Integer.toString(channelId));

        List<Post> posts = new ArrayList<>();
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        Cursor cursor = null;
        try {
            // get outdated posts
            cursor = mDb.query("SELECT * FROM ChatPost WHERE channel_id = ?  AND (thread_id = 0 OR thread_id = post_id)  AND state != ?  ORDER BY _id ASC ", Integer.toString(channelId), Integer.toString(0));
            if (cursor != null) {
                posts = mCursorParserHelper.parsePostsFromCursor(cursor);
            }
            transaction.markSuccessful();
        } finally {
            IOUtils.closeSilently(cursor);
            transaction.end();
        }

        return Observable.just(posts);
    }

    /**
     * Like updateAndQueryOutdatedParents, but limited to one thread. The read returns only replies
     * whose thread_id is threadId and leaves out the thread's own top row, where thread_id equals
     * post_id.
     */
    public Observable<List<Post>> updateAndQueryOutdatedComments(int channelId, long threadId) {
        ContentValues values = new ContentValues();
        values.put("state", 3);
        values.put("create_at", System.currentTimeMillis() + mPreferencesHelper.getTimeDiff());
        mDb.update("ChatPost", values, "state != ?  AND channel_id = ?  AND thread_id = ? ", Integer.toString(0), Integer.toString(channelId), Long.toString(threadId));

        List<Post> posts = new ArrayList<>();
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        Cursor cursor = null;
        try {
            cursor = mDb.query("SELECT * FROM ChatPost WHERE channel_id = ?  AND (thread_id != 0 AND thread_id != post_id)  AND state != ?  AND thread_id = ?  ORDER BY _id ASC ", Integer.toString(channelId), Integer.toString(0), Long.toString(threadId));
            if (cursor != null) {
                posts = mCursorParserHelper.parsePostsFromCursor(cursor);
            }
            transaction.markSuccessful();
        } finally {
            IOUtils.closeSilently(cursor);
            transaction.end();
        }

        return Observable.just(posts);
    }

    /**
     * Loads top-level posts of a channel around postId. The first window is the newest upLimit
     * posts with post_id up to and including postId; with posts 1 to 10 in create_at order, postId
     * 6 and upLimit 3 it gives 4, 5, 6. The second window adds up to downLimit posts with post_id
     * above postId, also oldest first, after the first window. A postId of -1 instead loads the
     * newest upLimit posts of the channel.
     */
    public Observable<List<Post>> queryPosts(long postId, int channelId, int upLimit, int downLimit) {
        List<Post> posts = new ArrayList<>();

        Cursor cursor = null;
        Cursor cursor2 = null;
        if (postId != -1) {
            BriteDatabase.Transaction transaction = mDb.newTransaction();
            try {
                List<Post> result;
                if (upLimit > 0) {
                    cursor = mDb.query("SELECT * FROM  ( SELECT * FROM ChatPost WHERE channel_id = ?  AND (thread_id = 0 OR thread_id = post_id)  AND post_id <= ?  ORDER BY create_at DESC  LIMIT ?  ) ORDER BY create_at ASC ", Integer.toString(channelId), Long.toString(postId), Integer.toString(upLimit));
                    if (cursor != null) {
                        result = mCursorParserHelper.parsePostsFromCursor(cursor);
                        if (result != null) {
                            posts.addAll(result);
                        }
                    }
                }
                // A downLimit of 0 or less skips the second query, so only the first window is
                // returned.
                if (downLimit > 0) {
                    cursor2 = mDb.query("SELECT * FROM  ( SELECT * FROM ChatPost WHERE channel_id = ?  AND (thread_id = 0 OR thread_id = post_id)  AND post_id > ?  ORDER BY create_at DESC  LIMIT ?  ) ORDER BY create_at ASC ", Integer.toString(channelId), Long.toString(postId), Integer.toString(downLimit));
                    if (cursor2 != null) {
                        result = mCursorParserHelper.parsePostsFromCursor(cursor2);
                        if (result != null) {
                            posts.addAll(result);
                        }
                    }
                }
                transaction.markSuccessful();
            } finally {
                // Both cursors are closed in finally even when only one was opened, since
                // closeSilently is given null for the other.
                IOUtils.closeSilently(cursor);
                IOUtils.closeSilently(cursor2);
                transaction.end();
            }
        } else {
            BriteDatabase.Transaction transaction = mDb.newTransaction();
            try {
                cursor = mDb.query("SELECT * FROM  ( SELECT * FROM ChatPost WHERE channel_id = ?  AND (thread_id = 0 OR thread_id = post_id)  ORDER BY create_at DESC  LIMIT ?  ) ORDER BY create_at ASC ", Integer.toString(channelId), Integer.toString(upLimit));
                if (cursor != null) {
                    posts = mCursorParserHelper.parsePostsFromCursor(cursor);
                }
                transaction.markSuccessful();
            } finally {
                IOUtils.closeSilently(cursor);
                transaction.end();
            }
        }

        return Observable.just(posts);
    }

    /**
     * Live single reply matched by both thread_id and post_id; nothing is emitted until the row
     * exists.
     */
    public Observable<Post> observeComment(long threadId, long postId) {
        return mDb.createQuery("ChatPost", "SELECT * FROM ChatPost WHERE thread_id = ?  AND post_id = ? ", Long.toString(threadId), Long.toString(postId))
                .mapToOne(new Func1<Cursor, Post>() {
                    @Override
                    public Post call(Cursor cursor) {
                        return mCursorParserHelper.parsePostFromCursor(cursor);
                    }
                });
    }

    /**
     * Live list of every row whose thread_id is threadId, newest first. Unlike queryAllComments,
     * this includes a thread's own top row when its thread_id equals its post_id.
     */
    public Observable<List<Post>> observeComments(int channelId, long threadId) {
        return mDb.createQuery("ChatPost", " SELECT * FROM ChatPost WHERE channel_id = ?  AND thread_id = ?  ORDER BY create_at DESC ", Integer.toString(channelId), Long.toString(threadId))
                .mapToOneOrDefault(new Func1<Cursor, List<Post>>() {
                    @Override
                    public List<Post> call(Cursor cursor) {
                        return mCursorParserHelper.parsePostsFromCursor(cursor);
                    }
                }, Collections.emptyList());
    }

    /**
     * Reads posts by a list of post ids in one IN query. A non-empty asc is appended as-is after
     * ORDER BY create_at, so it must be a sort keyword such as ASC or DESC. Otherwise the rows
     * come back in the order of postIds: for [30, 12] the clause is "CASE post_id WHEN '30' THEN 1
     * WHEN '12' THEN 2 END".
     */
    public Observable<List<Post>> queryPosts(List<Long> postIds, String asc) {
        // The empty check is required because the builder would otherwise produce "IN ( )"
        // followed by an empty CASE.
        if (postIds == null || postIds.isEmpty()) {
            return Observable.just(Collections.emptyList());
        }

        StringBuilder queryStr = new StringBuilder("SELECT * FROM ChatPost WHERE post_id IN (");
        List<String> args = new ArrayList<>();
        for (long postId : postIds) {
            if (!args.isEmpty()) {
                queryStr.append(" , ");
            }

            queryStr.append( " ? ");
            args.add(Long.toString(postId));
        }
        queryStr.append(" ) ");

        if (!TextUtils.isEmpty(asc)) {
            queryStr.append( " ORDER BY create_at ");
            queryStr.append(asc);
        } else {
            queryStr.append(" ORDER BY  CASE post_id");
            for (int i = 0; i < postIds.size(); i++) {
                queryStr.append(" WHEN '")
                        .append(postIds.get(i))
                        .append("' THEN ")
                        .append(i + 1);
            }
            queryStr.append(" END ");
        }

        String[] argsStr = args.toArray(new String[args.size()]);
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        List<Post> posts = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mDb.query(queryStr.toString(), argsStr);
            if (cursor != null) {
                posts = mCursorParserHelper.parsePostsFromCursor(cursor);
            }
            transaction.markSuccessful();
        } finally {
            IOUtils.closeSilently(cursor);
            transaction.end();
        }
        return Observable.just(posts);
    }

    /**
     * Live version of queryPosts(List, String) that uses an OR chain of post_id = ? terms and the
     * same two ordering modes. Its rows re-emit on any ChatPost change.
     */
    public Observable<List<Post>> observePosts(List<Long> postIds, String asc) {
        if (postIds == null || postIds.isEmpty()) {
            return Observable.just(Collections.emptyList());
        }

        StringBuilder queryStr = new StringBuilder("SELECT * FROM ChatPost WHERE ");
        List<String> args = new ArrayList<>();
        for (long id : postIds) {
            if (!args.isEmpty()) {
                queryStr.append(" OR ");
            }
            queryStr.append("post_id = ?");
            args.add(Long.toString(id));
        }

        if (!TextUtils.isEmpty(asc)) {
            queryStr.append( " ORDER BY create_at ");
            queryStr.append(asc);
        } else {
            queryStr.append(" ORDER BY  CASE post_id");
            for (int i = 0; i < postIds.size(); i++) {
                queryStr.append(" WHEN '")
                        .append(postIds.get(i))
                        .append("' THEN ")
                        .append(i + 1);
            }
            queryStr.append(" END ");
        }

        String[] argsStr = args.toArray(new String[args.size()]);
        return mDb.createQuery("ChatPost", queryStr.toString(), argsStr)
                .mapToOneOrDefault(new Func1<Cursor, List<Post>>() {
                    @Override
                    public List<Post> call(Cursor cursor) {
                        return mCursorParserHelper.parsePostsFromCursor(cursor);
                    }
                }, Collections.<Post>emptyList());
    }

    /**
     * Live list of every post whose state is 3 or 2, across all channels, in insertion (_id)
     * order.
     */
    public Observable<List<Post>> observeAllOutDatedPosts() {
        return mDb.createQuery("ChatPost", "SELECT * FROM ChatPost WHERE (state = ? OR state = ?)  ORDER BY _id ASC ", Integer.toString(3), Integer.toString(2))
                .mapToOneOrDefault(new Func1<Cursor, List<Post>>() {
                    @Override
                    public List<Post> call(Cursor cursor) {
                        return mCursorParserHelper.parsePostsFromCursor(cursor);
                    }
                }, Collections.<Post>emptyList());
    }

    /**
     * One-shot replies of one thread in insertion order. The thread_id != 0 and thread_id !=
     * post_id terms exclude the thread's own top row, which can have thread_id equal to its
     * post_id.
     */
    public Observable<List<Post>> queryAllComments(final int channelId, final long parentPostId) {
        List<Post> posts = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = mDb.query("SELECT * FROM ChatPost WHERE (channel_id = ? ) " +
                            " AND (thread_id = ? ) " +
                            " AND (thread_id != 0 ) " +
                            " AND (thread_id != post_id ) " +
                            " ORDER BY _id ASC ",
                    Integer.toString(channelId), Long.toString(parentPostId));
            if (cursor != null) {
                posts = mCursorParserHelper.parsePostsFromCursor(cursor);
            }
        } finally {
            IOUtils.closeSilently(cursor);
        }

        return Observable.just(posts);
    }

    /**
     * Reads replies with state 3 or 2 for the whole channel and then filters them in memory. A
     * parentPostId of -1 keeps every thread. Any other value keeps only replies whose threadId()
     * equals it; for example, 40 keeps replies in thread 40 and drops those in thread 41.
     */
    public Observable<List<Post>> queryOutdatedComments(final int channelId, final long parentPostId) {
        List<Post> posts = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mDb.query("SELECT * FROM ChatPost" +
                            " WHERE (state = ? OR state = ?) " +
                            " AND (thread_id != 0 AND thread_id != post_id) " +
                            " AND channel_id = ? " +
                            " ORDER BY _id ASC ",
                    Integer.toString(3),
                    Integer.toString(2),
                    Integer.toString(channelId));

            if (cursor != null) {
                posts = mCursorParserHelper.parsePostsFromCursor(cursor);
                if (parentPostId != -1) {
                    for (Iterator<Post> iterator = posts.iterator(); iterator.hasNext(); ) {
                        Post post = iterator.next();
                        if (post.threadId() != parentPostId) {
                            iterator.remove();
                        }
                    }
                }
            }
        } finally {
            IOUtils.closeSilently(cursor);
        }

        return Observable.just(posts);
    }

    /**
     * Live version of queryOutdatedComments; the parentPostId filter is applied again on every
     * emission, after the SQL has returned the whole channel's rows.
     */
    public Observable<List<Post>> observeOutdatedComments(final int channelId, final long parentPostId) {
        return mDb.createQuery("ChatPost",
                "SELECT * FROM ChatPost " +
                        "WHERE (state = ? OR state = ?) " +
                        "AND (thread_id != 0 AND thread_id != post_id) " +
                        "AND channel_id = ? " +
                        "ORDER BY _id ASC ",
                Integer.toString(3),
                Integer.toString(2),
                Integer.toString(channelId))
                .mapToOneOrDefault(new Func1<Cursor, List<Post>>() {
                    @Override
                    public List<Post> call(Cursor cursor) {
                        List<Post> posts = mCursorParserHelper.parsePostsFromCursor(cursor);
                        if (parentPostId != -1) {
                            for (Iterator<Post> iterator = posts.iterator(); iterator.hasNext(); ) {
                                Post post = iterator.next();
                                if (post.threadId() != parentPostId) {
                                    iterator.remove();
                                }
                            }
                        }
                        return posts;
                    }
                }, Collections.<Post>emptyList());
    }

    /**
     * Stores a post without the fromMessageChanged flag; see the two-argument overload for the
     * matching rules.
     */
    public Observable<Post> setPost(Post post) {
        return setPost(post, false);
    }

    /**
     * Upserts one post and emits the row re-read by its server post_id. The row to update is found
     * by the first rule that applies: the mobile token against tmp_post_id, then tmpPostId against
     * tmp_post_id, then postId against post_id. If no row changed, the same values are inserted.
     */
    public Observable<Post> setPost(Post post, boolean fromMessageChanged) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            boolean isTmp = post.message() == null;
            boolean noState = post.state() == 0;

            // A post with a non-null message and state 0 uses REPLACE, so it overwrites a row it
            // collides with on a unique constraint. Any other post uses IGNORE, where a colliding
            // update or insert is skipped and the existing row stays.
            final int algorithm = !isTmp && noState ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE;

            ContentValues values = mPostHelper.toContentValues(post, fromMessageChanged);
            long affect;
            // If the post is mine, match it by its mobile token first
            if (post.mobileToken() != 0 && post.creatorId() == mPreferencesHelper.getMyUserId()) {
                affect = mDb.update("ChatPost", values, algorithm, "tmp_post_id = ?", Long.toString(post.mobileToken()));
            } else if (post.tmpPostId() != 0) {
                affect = mDb.update("ChatPost", values, algorithm, "tmp_post_id = ?", Long.toString(post.tmpPostId()));
            } else {
                affect = mDb.update("ChatPost", values, algorithm, "post_id = ?", Long.toString(post.postId()));
            }
            if (affect <= 0) {
                mDb.insert("ChatPost", values, algorithm);
            }
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }

        return queryPost(post.postId());
    }

    /**
     * Updates the row whose tmp_post_id equals post.tmpPostId() and never inserts, then emits the
     * row re-read by post_id.
     */
    public Observable<Post> updatePost(Post post) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            ContentValues values = mPostHelper.toContentValues(post, false);
            mDb.update("ChatPost", values, "tmp_post_id = ?", Long.toString(post.tmpPostId()));
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
        return queryPost(post.postId());
    }

    /**
     * Upserts each post by post_id; inserts use IGNORE, so a colliding row is kept. It then emits
     * the stored rows through queryPosts with a null order, which keeps the order of the input
     * list.
     */
    public Observable<List<Post>> setPosts(List<Post> posts) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            for (Post post : posts) {
                ContentValues values = mPostHelper.toContentValues(post);
                long affect = mDb.update("ChatPost", values, "post_id = ?", Long.toString(post.postId()));
                if (affect <= 0) {
                    mDb.insert("ChatPost", values, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }

        return queryPosts(Observable.from(posts).map(new Func1<Post, Long>() {
                    @Override
                    public Long call(Post post) {
                        return post.postId();
                    }
                }).toList().toBlocking().firstOrDefault(Collections.<Long>emptyList()),
                null);
    }

    /**
     * Replaces a channel's top-level posts with state 0 by the given list, keeping rows with any
     * other state. An empty list deletes nothing and inserts nothing. The returned observable is
     * lazy: queryPosts runs only when it is subscribed, so it reads the table as it is at that
     * time.
     */
    public Observable<List<Post>> resetPosts(int channelId, List<Post> posts) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            if (!posts.isEmpty()) {
                mDb.delete("ChatPost", "channel_id = ?  AND state = ?  AND (thread_id = 0 OR thread_id = post_id) ", Integer.toString(channelId), Integer.toString(0));
            }
            for (Post post : posts) {
                ContentValues values = mPostHelper.toContentValues(post);
                mDb.insert("ChatPost", values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }

        return Observable.from(posts).map(new Func1<Post, Long>() {
            @Override
            public Long call(Post post) {
                return post.postId();
            }
        }).toList().flatMap(new Func1<List<Long>, Observable<List<Post>>>() {
            @Override
            public Observable<List<Post>> call(List<Long> postIds) {
                return queryPosts(postIds, null);
            }
        });
    }

    /**
     * Same replacement as resetPosts, but for replies: rows with a non-zero thread_id different
     * from their post_id and state 0 are deleted before the inserts.
     */
    public Observable<List<Post>> resetCommentPosts(int channelId, List<Post> posts) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            if (!posts.isEmpty()) {
                mDb.delete("ChatPost", "channel_id = ?  AND state = ?  AND thread_id != 0 AND thread_id != post_id", Integer.toString(channelId), Integer.toString(0));
            }
            for (Post post : posts) {
                ContentValues values = mPostHelper.toContentValues(post);
                mDb.insert("ChatPost", values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }

        return Observable.from(posts).map(new Func1<Post, Long>() {
            @Override
            public Long call(Post post) {
                return post.postId();
            }
        }).toList().flatMap(new Func1<List<Long>, Observable<List<Post>>>() {
            @Override
            public Observable<List<Post>> call(List<Long> postIds) {
                return queryPosts(postIds, null);
            }
        });
    }

    /**
     * Deletes the row with this post_id and emits whether one was removed.
     */
    public Observable<Boolean> deletePost(long postId) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        int affected;
        try {
            affected = mDb.delete("ChatPost", "post_id = ? ", Long.toString(postId));
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
        return Observable.just(affected > 0);
    }

    /**
     * Deletes every row whose thread_id equals threadId and emits whether any was removed.
     */
    public Observable<Boolean> deleteComments(long threadId) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        int affected;
        try {
            affected = mDb.delete("ChatPost", "thread_id = ? ", Long.toString(threadId));
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
        return Observable.just(affected > 0);
    }

    /**
     * Deletes, for each id, the rows whose thread_id is that id. It emits true only if every id
     * removed at least one row; an empty list emits true.
     */
    public Observable<Boolean> deleteComments(List<Long> postIds) {
        boolean deleted = true;
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            for (Long postId : postIds) {
                int affected = mDb.delete("ChatPost", "thread_id = ? ", Long.toString(postId));
                deleted = deleted && affected > 0;
            }
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
        return Observable.just(deleted);
    }

    /**
     * Deletes every post row of the channel, top-level and replies, and emits whether any existed.
     */
    public Observable<Boolean> deleteChannelPosts(int channelId) {
        boolean affect;
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            affect = mDb.delete("ChatPost", "channel_id = ? ", Integer.toString(channelId)) > 0;
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
        return Observable.just(affect);
    }

    /**
     * Adds a Hashtag to the post's hashtags_additional JSON list unless an equal one (by
     * Hashtag.equals) is already there. Nothing is written when the post row is missing. The
     * observable emits true in every case that does not throw.
     */
    public Observable<Boolean> setPostHashtag(long postId, Hashtag hashtag) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try (Cursor cursor = mDb.query("SELECT hashtags_additional FROM ChatPost WHERE post_id = ?", Long.toString(postId))) {
            if (cursor.moveToFirst()) {
                Type type = new TypeToken<List<Hashtag>>() {
                }.getType();
                String tagsStr = cursor.getString(cursor.getColumnIndexOrThrow("hashtags_additional"));
                List<Hashtag> hashTags = mGson.fromJson(tagsStr, type);
                if (hashTags == null) {
                    hashTags = new ArrayList<>();
                }
                if (!hashTags.contains(hashtag)) {
                    hashTags.add(hashtag);
                }

                ContentValues values = new ContentValues();
                values.put("hashtags_additional", mGson.toJson(hashTags));
                mDb.update("ChatPost", values, "post_id = ?", Long.toString(postId));
            }

            transaction.markSuccessful();
        } catch (IllegalArgumentException e) {
            LoggerUtil.e(TAG + "::setPostHashtag failed", e);
        } finally {
            transaction.end();
        }

        return Observable.just(true);
    }

    /**
     * Removes a Hashtag equal to the given one from the post's hashtags_additional list, writing
     * back only when one was found. It emits true whatever happened.
     */
    public Observable<Boolean> deletePostHashtag(long postId, Hashtag hashtag) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try (Cursor cursor = mDb.query("SELECT hashtags_additional FROM ChatPost WHERE post_id = ?", Long.toString(postId))) {
            if (cursor.moveToFirst()) {
                String tagsStr = cursor.getString(cursor.getColumnIndexOrThrow("hashtags_additional"));
                Type type = new TypeToken<List<Hashtag>>() {
                }.getType();
                List<Hashtag> hashTags = mGson.fromJson(tagsStr, type);

                if (hashTags != null && hashTags.contains(hashtag)) {
                    hashTags.remove(hashtag);
                    ContentValues values = new ContentValues();
                    values.put("hashtags_additional", mGson.toJson(hashTags));
                    mDb.update("ChatPost", values, "post_id = ?", Long.toString(postId));
                }
            }

            transaction.markSuccessful();
        } catch (IllegalArgumentException e) {
            LoggerUtil.e(TAG + "::deletePostHashtag failed", e);
        } finally {
            transaction.end();
        }

        return Observable.just(true);
    }

    /**
     * Upserts stickers keyed by the pair (category_id, sticker_id) in one transaction and emits
     * the input list.
     */
    public Observable<List<Sticker>> setStickers(List<Sticker> stickers) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            for (Sticker sticker : stickers) {
                ContentValues values = mStickerHelper.toContentValues(sticker, true);
                long affect = mDb.update("ChatSticker", values, "category_id = ? and sticker_id = ?",
                        Integer.toString(sticker.categoryId()), Integer.toString(sticker.stickerId()));
                if (affect <= 0) {
                    mDb.insert("ChatSticker", values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
        return Observable.just(stickers);
    }

    /**
     * Marks a sticker as just used by setting recent to the current time on every row with its
     * name. Before setting those rows' position to 0, the stored non-zero position is copied to
     * rows with the same sticker_id that have position 0. For example, "smile" at position 4 with
     * another row of the same sticker_id at position 0: that row becomes 4, and the "smile" rows
     * become 0.
     */
    public Observable<Sticker> updatePositionAndRecent(Sticker sticker) {
        int position = 0;
        // Reads the position of the first row with this name outside the transaction; no row, or a
        // missing column, leaves position at 0 and skips the copy step.
        try (Cursor cursor = mDb.query("SELECT * FROM ChatSticker WHERE name = ? ", sticker.name())) {
            if (cursor != null && cursor.moveToFirst()) {
                position = cursor.getInt(cursor.getColumnIndexOrThrow("position"));
            }
        } catch (IllegalArgumentException e) {
            LoggerUtil.e(TAG + "::updatePositionAndRecent failed", e);
        }

        BriteDatabase.Transaction transaction = mDb.newTransaction();
        final long recent = System.currentTimeMillis();
        try {
            ContentValues values = new ContentValues();
            // Keep the original position for sorting
            if (position != 0) {
                values.put("position", position);
                mDb.update("ChatSticker", values, "sticker_id = ? and position = 0 ",
                        Integer.toString(sticker.stickerId()));
            }
            // values is reused for three updates, so it is cleared each time so the next update
            // writes only its own column.
            values.clear();

            values.put("position", 0);
            mDb.update("ChatSticker", values, "name = ? ", sticker.name());
            values.clear();

            values.put("recent", recent);
            mDb.update("ChatSticker", values, "name = ? ", sticker.name());

            transaction.markSuccessful();
        } finally {
            transaction.end();
        }

        // The emitted sticker is a copy with the new position and recent values, built from the
        // argument rather than re-read.
        return Observable.just(sticker.newBuilder()
                .position(0)
                .recent(recent)
                .build());
    }

    /**
     * Live single channel with its display name and users resolved by updateAnonymousUsers.
     * Nothing is emitted while the row is absent.
     */
    public Observable<Channel> observeChannel(int channelId) {
        return mDb.createQuery("ChatChannel", "SELECT * FROM ChatChannel WHERE channel_id = ? ", Integer.toString(channelId))
                .mapToOne(new Func1<Cursor, Channel>() {
                    @Override
                    public Channel call(Cursor cursor) {
                        Channel channel = mChannelHelper.parseCursor(cursor);
                        return updateAnonymousUsers(channel);
                    }
                });
    }

    /**
     * One-shot channel read used by most channel writes to emit the stored state after the change.
     * The parsed channel goes through updateAnonymousUsers, which passes null through unchanged.
     */
    public Observable<Channel> queryChannel(int channelId) {
        Cursor cursor = null;
        try {
            cursor = mDb.query("SELECT * FROM ChatChannel WHERE channel_id = ? ", Integer.toString(channelId));
            if (cursor != null) {
                Channel channel = mCursorParserHelper.parseChannelFromCursor(cursor);
                channel = updateAnonymousUsers(channel);
                return Observable.just(channel);
            }
        } finally {
            IOUtils.closeSilently(cursor);
        }

        return Observable.just(null);
    }

    /**
     * Finds the first chatbot channel whose member list has exactly as many entries as userIds and
     * contains every id in it. Members [9, 3] match userIds [3, 9], and members [3, 9, 4] do not.
     * It emits null when no channel qualifies.
     */
    public Observable<Channel> queryChatBotChannel(List<Integer> userIds) {
        List<Channel> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mDb.query("SELECT * FROM ChatChannel WHERE type = ? ", "chatbot");
            while (cursor.moveToNext()) {
                Channel channel = mChannelHelper.parseCursor(cursor);
                list.add(channel);
            }
        } finally {
            IOUtils.closeSilently(cursor);
        }

        for (Channel channel : list) {
            List<Integer> channelMembers = channel.members();
            // isEmpty on the filtered stream is true when no requested id is missing from
            // channelMembers. firstOrDefault only supplies false if that stream emitted nothing.
            if (channelMembers != null &&
                    channelMembers.size() == userIds.size() &&
                    Observable.from(userIds)
                    .filter(new Func1<Integer, Boolean>() {
                        @Override
                        public Boolean call(Integer integer) {
                            return !channelMembers.contains(integer);
                        }
                    })
                    .isEmpty()
                    .toBlocking()
                    .firstOrDefault(false)) {
                return Observable.just(channel);
            }
        }

        return Observable.just(null);
    }

    // Query by encrypted or non-encrypt
    public Observable<Channel> queryChannel(final List<Integer> memberIds, boolean encrypted) {
        List<Channel> channels = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mDb.query("SELECT * FROM ChatChannel WHERE is_joined = ?  AND type = ?  AND encrypted = ? ",
                    Integer.toString(1), "anonymous", Integer.toString(encrypted ? 1 : 0));
            channels = mCursorParserHelper.parseChannelsFromCursor(cursor);
        } finally {
            IOUtils.closeSilently(cursor);
        }

        for (Channel channel : channels) {
            List<Integer> channelMembers = channel.members();
            if (channelMembers != null &&
                    channelMembers.size() == memberIds.size() &&
                    Observable.from(memberIds)
                    .filter(new Func1<Integer, Boolean>() {
                        @Override
                        public Boolean call(Integer integer) {
                            return !channelMembers.contains(integer);
                        }
                    })
                    .isEmpty()
                    .toBlocking()
                    .firstOrDefault(false)) {
                return Observable.just(channel);
            }
        }

        return Observable.just(null);
    }

    /**
     * Emits true when some joined anonymous channel has exactly two members and the member other
     * than the current user is a disabled human who is not a guest. Channels with more or fewer
     * members are not checked.
     */
    public Observable<Boolean> hasTalkedToDisabledUsers() {
        // Query anonymous channels
        List<Channel> channels = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mDb.query("SELECT * FROM ChatChannel WHERE is_joined = ?  AND type = ? ", Integer.toString(1), "anonymous");
            channels = mCursorParserHelper.parseChannelsFromCursor(cursor);
        } finally {
            IOUtils.closeSilently(cursor);
        }

        // Query disabled users
        List<User> users = new ArrayList<>();
        try {
            cursor = mDb.query("SELECT * FROM ChatUser WHERE type != 'bot'  AND human_type != 'guest'  AND is_disabled = 1 ");
            users = mCursorParserHelper.parseUsersFromCursor(cursor);
        } finally {
            IOUtils.closeSilently(cursor);
        }
        List<Integer> disabledUserIds =
                Observable.from(users)
                        .map(new Func1<User, Integer>() {
                            @Override
                            public Integer call(User user) {
                                return user.userId();
                            }
                        })
                        .toList().toBlocking().firstOrDefault(Collections.<Integer>emptyList());

        // Returns false before any member checks when there are no joined anonymous channels or no
        // disabled users.
        if (channels.size() <= 0 || users.size() <= 0) {
            return Observable.just(false);
        }

        for (Channel channel : channels) {
            List<Integer> channelMembers = channel.members();
            if (channelMembers != null &&
                    channelMembers.size() == 2) {
                // In a two-member channel this picks the first member whose id differs from mine,
                // for example 8 from [5, 8] when my id is 5.
                int memberId =
                        Observable.from(channelMembers)
                                .filter(new Func1<Integer, Boolean>() {
                                    @Override
                                    public Boolean call(Integer integer) {
                                        return mPreferencesHelper.getMyUserId() != integer;
                                    }
                                }).toBlocking().first();
                if (disabledUserIds.contains(memberId)) {
                    return Observable.just(true);
                }
            }
        }

        return Observable.just(false);
    }

    /**
     * Returns the first sticker with this name, or null when none exists; the cursor is closed on
     * both paths.
     */
    public Sticker getStickerByName(String name) {
        Cursor cursor = null;
        try {
            cursor = mDb.query("SELECT * FROM ChatSticker WHERE name = ?", name);
            if (cursor.moveToFirst()) {
                return mStickerHelper.parseCursor(cursor);
            }

            return null;
        } finally {
            IOUtils.closeSilently(cursor);
        }
    }

    /**
     * Emits the sticker_id of the first row with this name, or -1 when there is no such row or the
     * column is missing.
     */
    public Observable<Integer> getStickerId(String name) {
        int id = -1;
        try (Cursor cursor = mDb.query("SELECT sticker_id FROM ChatSticker WHERE name = ?", name)) {
            if (cursor.moveToFirst()) {
                id = cursor.getInt(cursor.getColumnIndexOrThrow("sticker_id"));
            }
        } catch (IllegalArgumentException e) {
            LoggerUtil.e(TAG + "::getStickerId failed", e);
        }

        return Observable.just(id);
    }

    /**
     * Live list of users not in userIds, never disabled or guests, sorted by username. With
     * applyPublicKey set, it also requires a non-empty public_key. For [2, 5] with applyPublicKey
     * the SQL reads "... user_id NOT IN ( ?,? ) AND public_key IS NOT NULL AND public_key != ''
     * AND is_disabled != 1 AND is_disabled != 1 AND human_type != 'guest' ORDER BY username ASC ".
     */
    public Observable<List<User>> observeMembersExcept(List<Integer> userIds, boolean applyPublicKey) {
        StringBuilder queryStr = new StringBuilder("SELECT * FROM ChatUser WHERE user_id NOT IN ( ");
        List<String> args = new ArrayList<>();
        if (!userIds.isEmpty()) {
            String spliter = "";
            // Each id becomes one placeholder, joined by commas; spliter is empty only before the
            // first one.
            for (int uid : userIds) {
                queryStr.append(spliter).append("?");
                args.add(Integer.toString(uid));

                spliter = ",";
            }
        }
        queryStr.append(" ) ");

        if (applyPublicKey) {
            queryStr.append(" AND ");
            queryStr.append("public_key IS NOT NULL  AND public_key != ''  AND is_disabled != 1 ");
        }
        // The IN clause is always present, so an AND always follows it.
        queryStr.append(" AND ");

        // Hide disabled users and guests.
        queryStr.append("is_disabled != 1 AND human_type != 'guest' ");

        String orderStr = "ORDER BY username ASC ";
        queryStr.append(orderStr);

        String sql = queryStr.toString();
        String[] queryArgs = args.toArray(new String[0]);

        return mDb.createQuery("ChatUser", sql, queryArgs)
                .mapToOneOrDefault(cursor -> mCursorParserHelper.parseUsersFromCursor(cursor), Collections.emptyList());
    }

    /**
     * Live list of the given users, with guests after everyone else and username order within each
     * group. For [4, 9] the clause is "user_id IN ( ?,? )". The query is created through mFactory
     * rather than mDb.
     */
    public Observable<List<User>> observeMembers(List<Integer> userIds) {
        StringBuilder queryStr = new StringBuilder("SELECT * FROM ChatUser WHERE user_id IN ( ");
        List<String> args = new ArrayList<>();
        String spliter = "";
        for (int uid : userIds) {
            queryStr.append(spliter).append("?");
            args.add(Integer.toString(uid));

            spliter = ",";
        }

        queryStr.append(" ) ORDER BY CASE WHEN human_type = 'guest' then 1  ELSE 0 END, username ASC ");

        String sql = queryStr.toString();
        String[] queryArgs = args.toArray(new String[0]);
        return mFactory.createQuery(mDb, "ChatUser", sql, queryArgs)
                .mapToOneOrDefault(cursor -> mCursorParserHelper.parseUsersFromCursor(cursor), Collections.emptyList());
    }

    /**
     * Builds the list shown for anonymous conversations: qualifying conversations followed by
     * active human users. It re-emits when ChatChannel or ChatUser changes.
     */
    public Observable<List<Anonymous>> observeAnonymous() {
        Observable<List<Conversation>> conversationsObservable = mDb.createQuery("ChatChannel", "SELECT * FROM ChatChannel WHERE type = ? ", "anonymous")
                .mapToOneOrDefault(new Func1<Cursor, List<Channel>>() {
                    @Override
                    public List<Channel> call(Cursor cursor) {
                        return mCursorParserHelper.parseChannelsFromCursor(cursor);
                    }
                }, Collections.emptyList())
                .map(new Func1<List<Channel>, List<Conversation>>() {
                    @Override
                    public List<Conversation> call(List<Channel> channels) {
                        List<Conversation> conversations = new ArrayList<>();
                        for (Channel channel : channels) {
                            // Each channel is named and given its users before a Conversation is
                            // built from them, so conversation.users() reflects current ChatUser
                            // rows.
                            channel = updateAnonymousUsers(channel);
                            conversations.add(new Conversation.Builder().myUserId(mPreferencesHelper.getMyUserId())
                                    .users(channel.users())
                                    .isEncrypted(channel.encrypted())
                                    .build());
                        }
                        return conversations;
                    }
                });

        // Non-bot, non-guest users that are not disabled, used as the plain user entries in the
        // result.
        Observable<List<User>> activeUsers = mDb.createQuery("ChatUser", "SELECT * FROM ChatUser WHERE type != 'bot'  AND human_type != 'guest'  AND is_disabled != 1 ")
                .mapToOneOrDefault(new Func1<Cursor, List<User>>() {
                    @Override
                    public List<User> call(Cursor cursor) {
                        return mCursorParserHelper.parseUsersFromCursor(cursor);
                    }
                }, Collections.emptyList());

        return Observable.combineLatest(conversationsObservable, activeUsers, new Func2<List<Conversation>, List<User>, List<Anonymous>>() {
            @Override
            public List<Anonymous> call(List<Conversation> conversations, final List<User> users) {
                List<Conversation> filteredConversation = Observable.from(conversations)
                        .filter(new Func1<Conversation, Boolean>() {
                            @Override
                            public Boolean call(Conversation conversation) {
                                // A conversation is kept when its users list exists and it is
                                // either disabled or has more than two users. Other two-person
                                // conversations are not listed as conversations.
                                List<User> members = conversation.users();
                                return members != null &&
                                        (conversation.isDisabled() || members.size() > 2);
                            }
                        })
                        .doOnNext(new Action1<Conversation>() {
                            @Override
                            public void call(Conversation conversation) {
                                // Adds each disabled user of a kept conversation to the user list
                                // unless an equal User is already there. The list from the
                                // ChatUser emission is extended in place, so a later combination
                                // reusing it does not add the same user twice.
                                for (User disabledUser : conversation.getDisabledUsers()) {
                                    if (!users.contains(disabledUser)) {
                                        users.add(disabledUser);
                                    }
                                }
                            }
                        })
                        .toList()
                        .toBlocking()
                        .firstOrDefault(Collections.<Conversation>emptyList());

                // Conversations come first, then users; both types are stored as Anonymous in one
                // list.
                List<Anonymous> list = new ArrayList<>();
                list.addAll(filteredConversation);
                list.addAll(users);
                return list;
            }
        });
    }

    /**
     * Live list of every non-bot user who is not disabled, sorted by username; guests are
     * included.
     */
    public Observable<List<User>> observeHumans() {
        String queryStr = "SELECT * FROM ChatUser WHERE type != 'bot'  AND is_disabled != 1  ORDER BY username ASC ";
        return mDb.createQuery("ChatUser", queryStr)
                .mapToOneOrDefault(new Func1<Cursor, List<User>>() {
                    @Override
                    public List<User> call(Cursor cursor) {
                        return mCursorParserHelper.parseUsersFromCursor(cursor);
                    }
                }, Collections.<User>emptyList());
    }

    /**
     * Live list of humans plus chatbots (bots whose bot_type is chatbot), excluding disabled
     * users, sorted by username.
     */
    public Observable<List<User>> observeHumansAndChatBots() {
        String queryStr = "SELECT * FROM ChatUser WHERE (type != 'bot'  OR bot_type = 'chatbot')  AND is_disabled != 1  ORDER BY username ASC ";
        return mDb.createQuery("ChatUser", queryStr)
                .mapToOneOrDefault(new Func1<Cursor, List<User>>() {
                    @Override
                    public List<User> call(Cursor cursor) {
                        return mCursorParserHelper.parseUsersFromCursor(cursor);
                    }
                }, Collections.<User>emptyList());
    }

    /**
     * One-shot read with the same filter and order as observeHumansAndChatBots.
     */
    public Observable<List<User>> queryHumansAndChatBots() {
        List<User> users = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = mDb.query("SELECT * FROM ChatUser WHERE (type != 'bot'  OR bot_type = 'chatbot')  AND is_disabled != 1  ORDER BY username ASC ");
            if (cursor != null) {
                users = mCursorParserHelper.parseUsersFromCursor(cursor);
            }
        } finally {
            IOUtils.closeSilently(cursor);
        }

        return Observable.just(users);
    }

    /**
     * Emits the user with this id, or null when there is no row or the parser returns null.
     */
    public Observable<User> queryMember(int userId) {
        Cursor cursor = null;
        try {
            cursor = mDb.query("SELECT * FROM ChatUser WHERE user_id = ? ", Integer.toString(userId));
            if (cursor != null && cursor.moveToFirst()) {
                User user = mCursorParserHelper.parseUserFromCursor(cursor);
                if (user != null) {
                    return Observable.just(user);
                }
            }
        } finally {
            IOUtils.closeSilently(cursor);
        }
        return Observable.just(null);
    }

    /**
     * For a chatbot channel, emits the User for each member other than the current user, one item
     * per member. A member with no ChatUser row emits null through queryMember. A channel that is
     * not a chatbot completes without items.
     */
    public Observable<User> queryChatBot(Channel channel) {
        if (!channel.isChatBot()) {
            return Observable.empty();
        }

        final int myUserId = mPreferencesHelper.getMyUserId();
        // defer reads channel.members() at subscription time rather than when this method is
        // called.
        return Observable.defer(() -> Observable.from(channel.members()))
                .filter(memberId -> memberId != myUserId)
                .flatMap(this::queryMember);
    }

    /**
     * One-shot read of every emoji sticker row in table order.
     */
    public Observable<List<Sticker>> queryEmojis() {
        List<Sticker> stickers = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = mDb.query("SELECT * FROM ChatSticker WHERE is_emoji = 1");
            if (cursor != null) {

                while (cursor.moveToNext()) {
                    Sticker sticker = mStickerHelper.parseCursor(cursor);
                    stickers.add(sticker);
                }
            }
        } finally {
            IOUtils.closeSilently(cursor);
        }

        return Observable.just(stickers);
    }

    /**
     * Live recently used stickers or emojis, newest first. Rows with recent 0 are left out, as are
     * rows in category 1017.
     */
    public Observable<List<Sticker>> observeStickerRecent(boolean isEmoji) {
        return mDb.createQuery("ChatSticker", "SELECT * FROM ChatSticker WHERE recent > 0  AND is_emoji = ?  AND category_id != ?  ORDER BY recent DESC ",
                        Integer.toString(isEmoji ? 1 : 0), Integer.toString(1017))
                .mapToList(new Func1<Cursor, Sticker>() {
                    @Override
                    public Sticker call(Cursor cursor) {
                        return mStickerHelper.parseCursor(cursor);
                    }
                });
    }

    /**
     * Live stickers of one category in table order; mapToList parses each row with the sticker
     * mapper.
     */
    public Observable<List<Sticker>> observeStickers(int categoryId) {
        return mDb.createQuery("ChatSticker", "SELECT * FROM ChatSticker WHERE category_id = ? ", Integer.toString(categoryId))
                .mapToList(new Func1<Cursor, Sticker>() {
                    @Override
                    public Sticker call(Cursor cursor) {
                        return mStickerHelper.parseCursor(cursor);
                    }
                });
    }

    /**
     * One-shot read of one category's stickers, in table order.
     */
    public Observable<List<Sticker>> queryStickers(int categoryId) {
        List<Sticker> stickers = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mDb.query("SELECT * FROM ChatSticker WHERE category_id = ?", Integer.toString(categoryId));
            if (cursor != null) {

                while (cursor.moveToNext()) {
                    Sticker sticker = mStickerHelper.parseCursor(cursor);
                    stickers.add(sticker);
                }
            }
        } finally {
            IOUtils.closeSilently(cursor);
        }

        return Observable.just(stickers);
    }

    /**
     * Emits the post with this post_id, or null when absent. The post is fully parsed before
     * finally closes the cursor, so the emitted object does not depend on it.
     */
    public Observable<Post> queryPost(long postId) {
        Cursor cursor = null;
        try {
            Post post = null;

            cursor = mDb.query("SELECT * FROM ChatPost WHERE post_id = ? ", Long.toString(postId));
            if (cursor != null && cursor.moveToFirst()) {
                post = mCursorParserHelper.parsePostFromCursor(cursor);
            }

            return Observable.just(post);
        } finally {
            IOUtils.closeSilently(cursor);
        }
    }

    /**
     * Emits the row matching both thread_id and post_id, or null when no such reply exists.
     */
    public Observable<Post> queryComment(long threadId, long commentId) {
        Cursor cursor = null;
        try {
            Post comment = null;
            cursor = mDb.query("SELECT * FROM ChatPost WHERE thread_id = ?  AND post_id = ? ", Long.toString(threadId), Long.toString(commentId));
            if (cursor != null && cursor.moveToFirst()) {
                comment = mCursorParserHelper.parsePostFromCursor(cursor);
            }

            return Observable.just(comment);
        } finally {
            IOUtils.closeSilently(cursor);
        }
    }

    /**
     * Sets is_star to 1 on the post and emits the re-read row; a missing post emits null.
     */
    public Observable<Post> starPost(long postId) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("is_star", 1);
            mDb.update("ChatPost", values, "post_id = ?", Long.toString(postId));

            transaction.markSuccessful();
        } finally {
            transaction.end();
        }

        return queryPost(postId);
    }

    /**
     * Sets the post's thread_id to its own post_id and records last_pin_at. After this the row
     * matches the "thread_id = post_id" term used by the top-level queries above, just as rows
     * with thread_id 0 do.
     */
    public Observable<Post> pinPost(long postId, long updateAt) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("thread_id", postId);
            values.put("last_pin_at", updateAt);
            mDb.update("ChatPost", values, "post_id = ?", Long.toString(postId));

            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
        return queryPost(postId);
    }

    /**
     * Clears is_star and emits the re-read post.
     */
    public Observable<Post> unstarPost(long postId) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("is_star", 0);
            mDb.update("ChatPost", values, "post_id = ?", Long.toString(postId));

            transaction.markSuccessful();
        } finally {
            transaction.end();
        }

        return queryPost(postId);
    }

    /**
     * Sets is_sticky to 1 and emits the re-read post.
     */
    public Observable<Post> stickPost(long postId) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("is_sticky", 1);
            mDb.update("ChatPost", values, "post_id = ?", Long.toString(postId));

            transaction.markSuccessful();
        } finally {
            transaction.end();
        }

        return queryPost(postId);
    }

    /**
     * Clears is_sticky and emits the re-read post.
     */
    public Observable<Post> unStickPost(long postId) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("is_sticky", 0);
            mDb.update("ChatPost", values, "post_id = ?", Long.toString(postId));

            transaction.markSuccessful();
        } finally {
            transaction.end();
        }

        return queryPost(postId);
    }

    /**
     * Sets thread_id to the post's own id without touching last_pin_at, then emits the re-read
     * post.
     */
    public Observable<Post> pinPost(long postId) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("thread_id", postId);
            mDb.update("ChatPost", values, "post_id = ?", Long.toString(postId));

            transaction.markSuccessful();
        } finally {
            transaction.end();
        }

        return queryPost(postId);
    }

    /**
     * Resets thread_id and last_pin_at to 0, which returns the row to the thread_id = 0 form of a
     * top-level post.
     */
    public Observable<Post> unpinPost(long postId) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("thread_id", 0);
            values.put("last_pin_at", 0);
            mDb.update("ChatPost", values, "post_id = ?", Long.toString(postId));

            transaction.markSuccessful();
        } finally {
            transaction.end();
        }

        return queryPost(postId);
    }

    /**
     * Stores the reminder time in remind_at and emits the re-read post.
     */
    public Observable<Post> setReminder(long postId, long remindAt) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("remind_at", remindAt);
            mDb.update("ChatPost", values, "post_id = ?", Long.toString(postId));

            transaction.markSuccessful();
        } finally {
            transaction.end();
        }

        return queryPost(postId);
    }

    /**
     * Clears the reminder by writing 0 to remind_at, then emits the re-read post.
     */
    public Observable<Post> deleteReminder(long postId) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("remind_at", 0);
            mDb.update("ChatPost", values, "post_id = ?", Long.toString(postId));

            transaction.markSuccessful();
        } finally {
            transaction.end();
        }

        return queryPost(postId);
    }

    /**
     * Removes the given ids from a channel's stored members. Members [1, 2, 3] with kickUserIds
     * [2] are written back as "[1,3]", and the method emits true. It emits false without writing
     * when the channel row does not exist.
     */
    public Observable<Boolean> kickUsers(int channelId, final List<Integer> kickUserIds) {
        Channel channel = null;
        Cursor cursor = null;
        try {
            cursor = mDb.query("SELECT * FROM ChatChannel WHERE channel_id = ?", Integer.toString(channelId));
            if (cursor != null && cursor.moveToFirst()) {
                channel = mCursorParserHelper.parseChannelFromCursor(cursor);
            }
        } finally {
            IOUtils.closeSilently(cursor);
        }

        if (channel != null) {
            List<Integer> members =
                    Observable.from(channel.members()).filter(new Func1<Integer, Boolean>() {
                        @Override
                        public Boolean call(Integer uid) {
                            return !kickUserIds.contains(uid);
                        }
                    })
                            .toList()
                            .toBlocking()
                            .firstOrDefault(Collections.<Integer>emptyList());

            BriteDatabase.Transaction transaction = mDb.newTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("members", mGson.toJson(members));

                mDb.update("ChatChannel", values, "channel_id = ?", Integer.toString(channelId));

                transaction.markSuccessful();
            } finally {
                transaction.end();
            }

            return Observable.just(true);
        }

        return Observable.just(false);
    }

    /**
     * Live list of saved searches, newest first by _id. Each row's channel ids, author ids and
     * mention ids are turned into models with synchronous lookups. Only ChatSearch is watched, so
     * renaming a channel or user does not re-emit this list.
     */
    public Observable<List<Query>> observeQueries() {
        return mDb.createQuery("ChatSearch", "SELECT * FROM ChatSearch ORDER BY _id DESC ")
                .mapToList(new Func1<Cursor, Query>() {
                    @Override
                    public Query call(Cursor cursor) {
                        Query query = Db.SearchTable.parseCursor(cursor);

                        if (query.inChannels != null && !query.inChannels.isEmpty()) {
                            List<Channel> channels = new ArrayList<>();
                            for (int channelId : query.inChannels) {
                                // If some channels in the collection cannot be obtained,
                                // it will not be added to result list.
                                Channel channel = getChannel(channelId);
                                if (channel != null) {
                                    // Conversation channels get their resolved display name
                                    // prefixed with "@", so a conversation named "bob" is listed
                                    // as "@bob".
                                    if (channel.isConversation()) {
                                        String channelName = "@" + channel.displayName();
                                        channel = channel.newBuilder().name(channelName).build();
                                    }
                                    channels.add(channel);
                                }
                            }
                            query.channels(channels);
                        }

                        if (query.fromUsers != null && !query.fromUsers.isEmpty()) {
                            List<User> users = new ArrayList<>();
                            for (int userId : query.fromUsers) {
                                // If some users in the collection cannot be obtained,
                                // it will not be added to result list.
                                User user = getUser(userId);
                                if (user != null) {
                                    users.add(user);
                                }
                            }
                            query.users(users);
                        }

                        if (query.mentions != null && !query.mentions.isEmpty()) {
                            List<User> users = new ArrayList<>();
                            for (int userId : query.mentions) {
                                // If some users in the collection cannot be obtained,
                                // it will not be added to result list.
                                User user = getUser(userId);
                                if (user != null) {
                                    users.add(user);
                                }
                            }
                            query.mention(users);
                        }

                        return query;
                    }
                });
    }

    /**
     * Upserts a saved search keyed by query.hashCode() in the hash_code column. Two queries with
     * the same hash code share one row, and the later save overwrites the earlier.
     */
    public Observable<Boolean> saveQuery(Query query) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            ContentValues values = Db.SearchTable.toContentValues(query);
            long affect = mDb.update("ChatSearch", values,
                    "hash_code = ?",
                    Integer.toString(query.hashCode()));
            if (affect <= 0) {
                mDb.insert("ChatSearch", values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }

        return Observable.just(true);
    }

    /**
     * Deletes saved searches by the same hash_code key that saveQuery writes.
     */
    public Observable<Boolean> deleteQuery(Query query) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            mDb.delete("ChatSearch",
                    "hash_code = ?", Integer.toString(query.hashCode()));
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }

        return Observable.just(true);
    }

    /**
     * Sets both unread and unread_mention to count and emits whether a row was updated; no row is
     * inserted for an unknown channel.
     */
    public Observable<Boolean> setUnread(int channelId, int count) {
        long affect;
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("unread", count);
            values.put("unread_mention", count);

            affect = mDb.update("ChatChannel",
                    values,
                    "channel_id = ?",
                    Integer.toString(channelId));

            transaction.markSuccessful();
        } finally {
            transaction.end();
        }

        return Observable.just(affect > 0);
    }

    /**
     * Adds 1 to unread unless the current user wrote the post, and adds 1 to unread_mention when
     * someone else mentions the current user. With my id 5, author 8 and mentions [3, 5], both
     * grow by 1. It emits the channel re-read after the change.
     */
    public Observable<Channel> increaseUnread(int channelId, int postAuthor, int[] mentions) {
        int myUserId = mPreferencesHelper.getMyUserId();
        // ignore yourself
        int unread = (myUserId == postAuthor) ? 0 : 1;
        int unreadMention = 0;

        if (mentions != null) {
            for (int mention : mentions) {
                // Mentioning myself in my own post is not counted, and the loop stops at the first
                // match, so the increase is never more than 1.
                if (mention == myUserId && myUserId != postAuthor) {
                    unreadMention = 1;
                    break;
                }
            }
        }

        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            mDb.executeAndTrigger("ChatChannel",
                    "UPDATE ChatChannel SET unread = unread + ?, unread_mention = unread_mention + ?  WHERE channel_id = ?",
                    Integer.toString(unread),
                    Integer.toString(unreadMention),
                    Integer.toString(channelId));
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }

        return queryChannel(channelId);
    }

    /**
     * Stores last_hide_at for the channel and emits the re-read channel.
     */
    public Observable<Channel> updateLastHideAt(int channelID, long update) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("last_hide_at", update);
            mDb.update("ChatChannel", values, "channel_id = ?", Integer.toString(channelID));
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
        return queryChannel(channelID);
    }

    /**
     * Records when the channel was last viewed and sets both unread counters to 0, then emits the
     * re-read channel.
     */
    public Observable<Channel> updateLastViewAt(int channelId, long update) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("last_view_at", update);
            values.put("unread", 0);
            values.put("unread_mention", 0);
            mDb.update("ChatChannel", values, "channel_id = ? ", Integer.toString(channelId));
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
        return queryChannel(channelId);
    }

    /**
     * Adds 1 to the post's comment_count and emits the re-read post. SqlBrite's execute sends no
     * table notification, so live ChatPost queries do not re-run for this change. Only the re-read
     * shows the new count.
     */
    public Observable<Post> increaseCommentCount(long postId) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            mDb.execute("UPDATE ChatPost SET comment_count = comment_count + 1  WHERE post_id = ?", Long.toString(postId));
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
        return queryPost(postId);
    }

    /**
     * Subtracts 1 from comment_count; the SQL applies no floor, so a count of 0 becomes -1. As
     * with the increase, live ChatPost queries are not notified.
     */
    public Observable<Post> decreaseCommentCount(long postId) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            mDb.execute("UPDATE ChatPost SET comment_count = comment_count - 1  WHERE post_id = ?", Long.toString(postId));
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
        return queryPost(postId);
    }

    /**
     * Marks the channel as not joined but keeps its row, so it drops out of the is_joined = 1
     * queries yet is still returned by queryChannel.
     */
    public Observable<Channel> disjoin(int channelId) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("is_joined", false);
            mDb.update("ChatChannel", values, "channel_id = ?", Integer.toString(channelId));
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
        return queryChannel(channelId);
    }

    /**
     * Deletes the channel row, then emits whatever queryChannel yields for an id that no longer
     * has a row.
     */
    public Observable<Channel> closeChannel(int channelId) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            mDb.delete("ChatChannel", "channel_id = ? ", Integer.toString(channelId));
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
        return queryChannel(channelId);
    }

    /**
     * Marks the user disabled instead of deleting the row, so the queries above that require
     * is_disabled != 1 stop listing them. It emits the re-read user.
     */
    public Observable<User> deleteUser(int userID) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("is_disabled", true);
            mDb.update("ChatUser", values,
                    "user_id = ?",
                    Integer.toString(userID));
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
        return queryMember(userID);
    }

    /**
     * Clears users, channels, posts, non-emoji stickers and saved searches, and resets recent to 0
     * on emoji stickers so they stay but leave the recent list. Each statement runs on its own,
     * outside a transaction, so observers may be notified once per table. ChatChannelPosting is
     * not touched.
     */
    public void removeAll() {
        mDb.delete("ChatUser", null);
        mDb.delete("ChatChannel", null);
        mDb.delete("ChatPost", null);
        mDb.delete("ChatSticker", "is_emoji = 0");

        ContentValues values = new ContentValues();
        values.put("recent", 0);
        mDb.update("ChatSticker", values, "is_emoji = 1");

        mDb.delete("ChatSearch", null);
    }

    /**
     * Returns the channel with its display name resolved, or null when the row is missing.
     */
    private Channel getChannel(int channelId) {
        Cursor cursor = null;
        try {
            cursor = mDb.query("SELECT * FROM ChatChannel WHERE channel_id = ?", Integer.toString(channelId));
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }

            Channel channel = mCursorParserHelper.parseChannelFromCursor(cursor);
            return updateAnonymousUsers(channel);
        } finally {
            IOUtils.closeSilently(cursor);
        }
    }

    /**
     * Returns the user with this id, or null when there is no row.
     */
    public User getUser(int userId) {
        User user = null;
        Cursor cursor = null;
        try {
            cursor = mDb.query("SELECT * FROM ChatUser WHERE user_id = ?", Integer.toString(userId));
            if (cursor != null && cursor.moveToFirst()) {
                user = mCursorParserHelper.parseUserFromCursor(cursor);
            }
        } finally {
            IOUtils.closeSilently(cursor);
        }

        return user;
    }

    /**
     * Returns a copy of the channel with a display name suited to its type. Synobot channels get a
     * localized name. Conversation and chatbot channels get their members' User objects and a name
     * built from them. Other types are returned unchanged, and a null channel returns null. Each
     * call runs ChatUser queries synchronously on the calling thread.
     */
    public Channel updateAnonymousUsers(Channel channel) {
        if (channel == null) {
            return null;
        }

        final int myUid = mPreferencesHelper.getMyUserId();
        String channelName;
        if (channel.isSynoBot()) {
            channelName = mContext.getString(R.string.myspace);
            return channel.newBuilder().name(channelName).build();
        } else if (channel.isConversation()) {
            final List<Integer> members = channel.members();
            List<String> names = new ArrayList<>();
            List<User> users = new ArrayList<>();
            String myUserName = "";
            if (members != null && !members.isEmpty()) {
                // queryMembers returns Observable.just, so blocking returns at once; its users
                // come sorted by username.
                users = queryMembers(members).toBlocking().first();
                for (User u : users) {
                    if (u != null) {
                        if (u.userId() == myUid) {
                            myUserName = ChatUtil.displayUserName(u);

                        } else {
                            // Display the other members' names
                            names.add(ChatUtil.displayUserName(u));
                        }
                    }
                }
            }
            // Other members' names are sorted case-insensitively, so "bob" sorts before "Carl".
            names.sort((String lhs, String rhs) -> lhs.compareToIgnoreCase(rhs));

            // Append myself into channel name
            if (members != null && members.size() > 2) {
                names.add(myUserName);
            }

            channelName = TextUtils.join(", ", names);
            return channel.newBuilder().users(users).name(channelName).build();
        } else if (channel.isChatBot()) {
            List<User> users = new ArrayList<>();
            final List<Integer> members = channel.members();
            // Stays -1 when every member is me or the list is empty; getUser then returns null
            // unless a user has that id, and the stored name is kept.
            int anotherUserId = -1;
            if (members != null && !members.isEmpty()) {
                users = queryMembers(members).toBlocking().first();
                for (Integer id : members) {
                    if (id != myUid) {
                        anotherUserId = id;
                        break;
                    }
                }
            }

            User anotherUser = getUser(anotherUserId);
            Channel.Builder builder = channel.newBuilder().users(users);
            // A chatbot channel takes the other user's name() rather than
            // ChatUtil.displayUserName, and keeps its stored name when that user is not found.
            if (anotherUser != null) {
                channelName = anotherUser.name();
                builder.name(channelName);
            }
            return builder.build();
        } else {
            return channel;
        }
    }

    /**
     * Emits the saved draft text for a channel, or null when there is none or the column is
     * missing.
     */
    public Observable<String> queryChannelPostingText(int channelId) {
        try (Cursor cursor = mDb.query("SELECT * FROM ChatChannelPosting WHERE channel_id = ? ", Integer.toString(channelId))) {
            if (cursor != null && cursor.moveToFirst()) {
                return Observable.just(cursor.getString(cursor.getColumnIndexOrThrow("posting_text")));
            }
        } catch (IllegalArgumentException e) {
            LoggerUtil.e(TAG + "::queryChannelPostingText failed", e);
        }
        return Observable.just(null);
    }

    /**
     * Saves or clears the draft text for a channel. Null or empty text deletes the row; any other
     * text is inserted with CONFLICT_REPLACE. That replaces an existing row only where the insert
     * breaks a unique constraint on ChatChannelPosting.
     */
    public void saveChannelPostingText(int channelId, String postText) {
        BriteDatabase.Transaction transaction = mDb.newTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("channel_id", channelId);
            values.put("posting_text", postText);

            if (TextUtils.isEmpty(postText)) {
                mDb.delete("ChatChannelPosting", "channel_id = ?", Integer.toString(channelId));
            } else {
                mDb.insert("ChatChannelPosting", values, SQLiteDatabase.CONFLICT_REPLACE);
            }

            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }
}
