// Chat server stand-in (stubs/chatserver): the in-memory state of the stand-in NAS chat service
// and its rendering in the JSON shapes the app's Vo classes read.
package chatserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatState {

    static final Pattern USER_MENTION = Pattern.compile("@u:(\\d+)");
    static final Pattern NAME_MENTION = Pattern.compile("@([\\w.-]+)");
    static final Pattern LINK = Pattern.compile("https?://[^\\s<>\"]+");
    static final Pattern HASHTAG = Pattern.compile("(?<![^\\s(])#([^\\s#,.!?;:()\\[\\]{}<>\"']+)");

    public static class User {
        int id;
        String username, nickname = "", password, otpCode, type = "human", botType, humanType = "dsm";
        String email = "", description = "", status = "offline";
        String purpose, welcomeNote, cmd, usage;
        boolean admin, disabled, deleted;
        long createAt, updateAt, avatarVersion;
        byte[] avatar;
        String publicKey, privateKeyEnc;
        long snooze;
        boolean scheduleSnoozeEnable;
        int scheduleSnoozeStart, scheduleSnoozeEnd;
        final Set<String> trustedDevices = new HashSet<>();
        final Set<Integer> blockedBots = new HashSet<>();
    }

    public static class Member {
        long lastViewAt, lastHideAt, lastViewCommentAt, joinAt;
        boolean star;
        String notificationMobile = "mention", notificationDesktop = "mention";
        boolean mute;
        String channelKeyEnc;
        final Set<Long> subscribes = new LinkedHashSet<>();
    }

    public static class Channel {
        int id, creatorId;
        String type, name = "", purpose = "";
        boolean encrypted, closed, archived;
        long createAt, lastPostAt, hideGlobalAt;
        final Map<Integer, Member> members = new LinkedHashMap<>();
        int seq;
    }

    public static class Reaction {
        int stickerId;
        String name;
        final List<Integer> userIds = new ArrayList<>();
    }

    public static class FileData {
        String name, mime;
        byte[] bytes;
        boolean image, voice;
        int width, height;
        long mtime;
        int voiceLength;
    }

    public static class Vote {
        String question, state = "open";
        JsonObject options = new JsonObject();
        final List<String[]> choices = new ArrayList<>(); // id, text
        final Map<String, List<Integer>> voters = new LinkedHashMap<>();
        int nextChoice = 1;
    }

    public static class Post {
        long id, threadId, createAt, updateAt, lastPinAt;
        int channelId, creatorId, commentCount;
        String type = "normal", message = "";
        boolean sticky, encrypted, deleted;
        final Set<Integer> starredBy = new HashSet<>();
        final Map<Integer, Long> reminders = new HashMap<>();
        final List<Reaction> reactions = new ArrayList<>();
        final Map<String, Integer> hashtags = new LinkedHashMap<>(); // tag -> user who added it (0 = in text)
        final Set<Integer> mentions = new LinkedHashSet<>();
        final Set<Integer> readBy = new HashSet<>();
        FileData file;
        Vote vote;
        JsonObject forward, system, attachments;
    }

    public static class Schedule {
        int id, channelId, userId;
        String message;
        long sendAt;
    }

    public static class Sticker {
        int id, categoryId;
        String name;
        List<String> keywords = new ArrayList<>();
        boolean supportSkin;
    }

    final Map<Integer, User> users = new TreeMap<>();
    final Map<Integer, Channel> channels = new TreeMap<>();
    final Map<Long, Post> posts = new TreeMap<>();
    final Map<Integer, Schedule> schedules = new TreeMap<>();
    final Map<Integer, Sticker> stickers = new TreeMap<>();
    JsonArray stickerCategories = new JsonArray();
    JsonObject adminSetting = new JsonObject();
    String ezid = "stand-in-ezid", quickConnectId = "standin", dbUuid = "stand-in-db", version = "";
    int nextChannelId = 100, nextUserId = 1000, nextSchedule = 1;
    long lastTime;

    /** Strictly increasing milliseconds, so posts made within one millisecond still order. */
    synchronized long now() {
        long t = Math.max(System.currentTimeMillis(), lastTime + 1);
        lastTime = t;
        return t;
    }

    // ---- seed ----

    static JsonObject readSeed() {
        try (InputStream in = ChatState.class.getResourceAsStream("seed.json")) {
            if (in != null) {
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception ignored) {
        }
        String file = System.getProperty("chatserver.seed", "stubs/chatserver/chatserver/seed.json");
        try {
            Path path = Paths.get(file);
            return JsonParser.parseString(Files.readString(path)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("chatserver seed.json not found on the class path nor at " + file, e);
        }
    }

    void load(JsonObject seed) {
        long t0 = now() - 3_600_000L;
        JsonObject server = seed.has("server") ? seed.getAsJsonObject("server") : new JsonObject();
        ezid = str(server, "ezid", ezid);
        quickConnectId = str(server, "quickconnect_id", quickConnectId);
        dbUuid = str(server, "db_uuid", dbUuid);
        version = str(server, "version", version);
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("user_id").getAsInt();
            u.username = str(o, "username", "user" + u.id);
            u.password = str(o, "password", null);
            u.nickname = str(o, "nickname", "");
            u.email = str(o, "email", "");
            u.description = str(o, "description", "");
            u.otpCode = str(o, "otp_code", null);
            u.type = str(o, "type", "human");
            u.botType = str(o, "bot_type", null);
            u.purpose = str(o, "purpose", null);
            u.welcomeNote = str(o, "welcome_note", null);
            u.cmd = str(o, "cmd", null);
            u.usage = str(o, "usage", null);
            u.admin = o.has("is_admin") && o.get("is_admin").getAsBoolean();
            u.createAt = u.updateAt = t0;
            u.avatarVersion = t0;
            if ("bot".equals(u.type)) {
                u.status = "online";
                u.humanType = null;
            }
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, u.id + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("channels")) {
            JsonObject o = e.getAsJsonObject();
            Channel c = new Channel();
            c.id = o.get("channel_id").getAsInt();
            c.type = str(o, "type", "public");
            c.name = str(o, "name", "");
            c.purpose = str(o, "purpose", "");
            c.creatorId = o.get("creator_id").getAsInt();
            c.createAt = t0;
            for (JsonElement m : o.getAsJsonArray("members")) {
                Member member = new Member();
                member.joinAt = t0;
                c.members.put(m.getAsInt(), member);
            }
            channels.put(c.id, c);
            nextChannelId = Math.max(nextChannelId, c.id + 1);
        }
        long t = t0;
        for (JsonElement e : seed.getAsJsonArray("posts")) {
            JsonObject o = e.getAsJsonObject();
            Channel c = channels.get(o.get("channel_id").getAsInt());
            Post root = addPost(c, o.get("creator_id").getAsInt(), str(o, "message", ""), "normal", 0, t += 60_000);
            if (o.has("comments")) {
                for (JsonElement ce : o.getAsJsonArray("comments")) {
                    JsonObject co = ce.getAsJsonObject();
                    addPost(c, co.get("creator_id").getAsInt(), str(co, "message", ""), "normal", root.id, t += 60_000);
                }
            }
        }
        // Seed posts count as read by everybody, so a fresh login starts with no unread.
        for (Channel c : channels.values()) {
            for (Member m : c.members.values()) {
                m.lastViewAt = c.lastPostAt;
                m.lastViewCommentAt = c.lastPostAt;
            }
        }
        if (seed.has("stickers")) {
            stickerCategories = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("stickers")) {
                JsonObject cat = e.getAsJsonObject();
                stickerCategories.add(cat);
                for (JsonElement se : cat.getAsJsonArray("stickers")) {
                    JsonObject so = se.getAsJsonObject();
                    Sticker s = new Sticker();
                    s.id = so.get("sticker_id").getAsInt();
                    s.categoryId = cat.get("category_id").getAsInt();
                    s.name = str(so, "name", "");
                    if (so.has("keywords")) {
                        for (JsonElement k : so.getAsJsonArray("keywords")) {
                            s.keywords.add(k.getAsString());
                        }
                    }
                    s.supportSkin = so.has("support_skin") && so.get("support_skin").getAsBoolean();
                    stickers.put(s.id, s);
                }
            }
        }
        if (seed.has("admin_setting")) {
            adminSetting = seed.getAsJsonObject("admin_setting");
        }
    }

    static String str(JsonObject o, String key, String def) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : def;
    }

    // ---- lookups and changes ----

    User userByName(String name) {
        for (User u : users.values()) {
            if (u.username.equalsIgnoreCase(name)) {
                return u;
            }
        }
        return null;
    }

    /** Post ids carry their channel in the high 32 bits, so an id alone tells its channel. */
    static int channelOf(long postId) {
        return (int) (postId >>> 32);
    }

    Post addPost(Channel c, int creatorId, String message, String type, long threadId, long at) {
        Post p = new Post();
        p.id = ((long) c.id << 32) | ++c.seq;
        p.channelId = c.id;
        p.creatorId = creatorId;
        p.type = type;
        p.createAt = at; // update_at stays 0 until an edit: the app reads a non-zero one as "(edited)"
        p.threadId = threadId > 0 ? threadId : p.id;
        // what members write in an encrypted channel is ciphertext; the app decrypts posts so marked
        p.encrypted = c.encrypted && !"system".equals(type);
        setMessage(p, message, c);
        posts.put(p.id, p);
        if (threadId > 0) {
            Post root = posts.get(threadId);
            if (root != null) {
                root.commentCount++;
            }
        }
        c.lastPostAt = Math.max(c.lastPostAt, at);
        p.readBy.add(creatorId);
        return p;
    }

    /** Sets the text and derives mentions and in-text hashtags from it, keeping tags added by hand. */
    void setMessage(Post p, String message, Channel c) {
        p.message = message == null ? "" : message;
        p.mentions.clear();
        p.hashtags.values().removeIf(v -> v == 0);
        if (p.encrypted) {
            return;
        }
        Matcher m = USER_MENTION.matcher(p.message);
        while (m.find()) {
            p.mentions.add(Integer.parseInt(m.group(1)));
        }
        m = NAME_MENTION.matcher(p.message);
        while (m.find()) {
            String name = m.group(1);
            if (name.equals("here") || name.equals("channel") || name.equals("all")) {
                p.mentions.addAll(c.members.keySet());
            } else if (!name.startsWith("u:")) {
                User u = userByName(name);
                if (u != null) {
                    p.mentions.add(u.id);
                }
            }
        }
        p.mentions.remove(p.creatorId);
        m = HASHTAG.matcher(p.message);
        while (m.find()) {
            p.hashtags.putIfAbsent(m.group(1), 0);
        }
    }

    List<Post> channelPosts(int channelId) {
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values()) {
            if (p.channelId == channelId && !p.deleted) {
                list.add(p);
            }
        }
        list.sort((a, b) -> Long.compare(a.createAt, b.createAt));
        return list;
    }

    Set<String> channelHashtags(int channelId) {
        Set<String> tags = new LinkedHashSet<>();
        for (Post p : channelPosts(channelId)) {
            tags.addAll(p.hashtags.keySet());
        }
        return tags;
    }

    int unread(Channel c, int userId, boolean mentionOnly, boolean comments) {
        Member m = c.members.get(userId);
        if (m == null) {
            return 0;
        }
        int n = 0;
        for (Post p : channelPosts(c.id)) {
            boolean isComment = p.threadId != p.id;
            if (p.creatorId == userId || isComment != comments) {
                continue;
            }
            if (comments && !m.subscribes.contains(p.threadId)) {
                continue;
            }
            long seen = comments ? m.lastViewCommentAt : m.lastViewAt;
            if (p.createAt > seen && (!mentionOnly || p.mentions.contains(userId))) {
                n++;
            }
        }
        return n;
    }

    // ---- JSON shapes (data/vo/chat) ----

    JsonObject userJson(User u, int viewerId) {
        JsonObject o = new JsonObject();
        o.addProperty("type", u.type);
        o.addProperty("user_id", u.id);
        o.addProperty("create_at", u.createAt);
        o.addProperty("delete_at", u.deleted ? u.updateAt : 0);
        o.addProperty("update_at", u.updateAt);
        o.addProperty("username", u.username);
        o.addProperty("nickname", u.nickname);
        o.addProperty("status", u.disabled ? "disabled" : u.status);
        o.addProperty("avatar_version", u.avatarVersion);
        o.addProperty("is_disabled", u.disabled);
        o.addProperty("deleted", u.deleted);
        if ("bot".equals(u.type)) {
            o.addProperty("bot_type", u.botType);
            o.addProperty("has_url", "chatbot".equals(u.botType));
            if ("chatbot".equals(u.botType)) {
                JsonObject cb = new JsonObject();
                cb.addProperty("purpose", u.purpose);
                cb.addProperty("hide_from_user", false);
                cb.addProperty("welcome_note", u.welcomeNote);
                o.add("chatbot_props", cb);
            }
            if ("slash".equals(u.botType)) {
                JsonObject sp = new JsonObject();
                sp.addProperty("cmd", u.cmd);
                sp.addProperty("url", "http://127.0.0.1/slash/" + u.cmd);
                sp.addProperty("description", u.description);
                sp.addProperty("usage", u.usage);
                o.add("slash_props", sp);
            }
        } else {
            o.addProperty("human_type", u.humanType);
        }
        JsonObject props = new JsonObject();
        props.addProperty("description", u.description);
        props.addProperty("email", u.email);
        props.addProperty("avatar_color", String.format("#%06x", (u.id * 2654435761L) & 0xffffff));
        props.addProperty("timezone", "UTC");
        props.addProperty("timezoneUTC", "+00:00");
        props.addProperty("is_always_offline", false);
        if (u.publicKey != null) {
            JsonObject kp = new JsonObject();
            kp.addProperty("public_key", u.publicKey);
            if (u.id == viewerId) {
                kp.addProperty("private_key_enc", u.privateKeyEnc);
            }
            props.add("key_pair", kp);
        }
        if (u.id == viewerId) {
            props.add("preference", preferenceJson(u));
        }
        o.add("user_props", props);
        return o;
    }

    JsonObject preferenceJson(User u) {
        JsonObject p = new JsonObject();
        p.addProperty("notification_showmessage", true);
        p.addProperty("snooze", u.snooze);
        p.addProperty("snooze_schedule_enable", u.scheduleSnoozeEnable);
        p.addProperty("snooze_schedule_start", u.scheduleSnoozeStart);
        p.addProperty("snooze_schedule_end", u.scheduleSnoozeEnd);
        return p;
    }

    JsonObject channelJson(Channel c, int viewerId) {
        JsonObject o = new JsonObject();
        Member m = c.members.get(viewerId);
        o.addProperty("channel_id", c.id);
        o.addProperty("creator_id", c.creatorId);
        o.addProperty("name", c.name);
        o.addProperty("type", c.type);
        o.addProperty("purpose", c.purpose);
        o.addProperty("last_post_at", c.lastPostAt);
        o.addProperty("total_member_count", c.members.size());
        o.addProperty("is_joined", m != null);
        o.addProperty("encrypted", c.encrypted);
        o.addProperty("hide_global_at", c.hideGlobalAt);
        o.addProperty("channel_order_time", c.lastPostAt);
        JsonArray members = new JsonArray();
        for (int id : c.members.keySet()) {
            members.add(id);
        }
        o.add("members", members);
        if (m != null) {
            o.addProperty("unread", unread(c, viewerId, false, false));
            o.addProperty("unread_mention", unread(c, viewerId, true, false));
            o.addProperty("unread_comment", unread(c, viewerId, false, true));
            o.addProperty("unread_mention_comment", unread(c, viewerId, true, true));
            o.addProperty("last_hide_at", m.lastHideAt);
            o.addProperty("last_view_at", m.lastViewAt);
            o.addProperty("last_view_comment_at", m.lastViewCommentAt);
            o.addProperty("is_star", m.star);
            if (m.channelKeyEnc != null) {
                o.addProperty("channel_key_enc", m.channelKeyEnc);
            }
            JsonArray subs = new JsonArray();
            JsonObject unreadThread = new JsonObject();
            for (long threadId : m.subscribes) {
                subs.add(threadId);
                int n = 0;
                for (Post p : channelPosts(c.id)) {
                    if (p.threadId == threadId && p.id != threadId && p.creatorId != viewerId
                            && p.createAt > m.lastViewCommentAt) {
                        n++;
                    }
                }
                if (n > 0) {
                    unreadThread.addProperty(Long.toString(threadId), n);
                }
            }
            o.add("subscribes", subs);
            o.add("unread_thread", unreadThread);
            o.add("preferences", channelPreferenceJson(m));
        }
        return o;
    }

    JsonObject channelPreferenceJson(Member m) {
        JsonObject p = new JsonObject();
        p.addProperty("notification_desktop", m.notificationDesktop);
        p.addProperty("notification_mobile", m.notificationMobile);
        p.addProperty("notification_mute", m.mute);
        return p;
    }

    JsonObject postJson(Post p, int viewerId) {
        JsonObject o = new JsonObject();
        o.addProperty("post_id", p.id);
        o.addProperty("channel_id", p.channelId);
        o.addProperty("message", p.message);
        o.addProperty("type", p.type);
        o.addProperty("thread_id", p.threadId);
        o.addProperty("create_at", p.createAt);
        o.addProperty("update_at", p.updateAt);
        o.addProperty("creator_id", p.creatorId);
        o.addProperty("comment_count", p.commentCount);
        o.addProperty("is_star", p.starredBy.contains(viewerId));
        o.addProperty("is_sticky", p.sticky);
        o.addProperty("last_pin_at", p.lastPinAt);
        JsonObject props = new JsonObject();
        props.addProperty("encrypted", p.encrypted);
        Long remind = p.reminders.get(viewerId);
        props.addProperty("remind_at", remind == null ? 0 : remind);
        if (p.forward != null) {
            props.add("forward", p.forward);
        }
        if (p.attachments != null) {
            props.add("attachments", p.attachments.get("attachments"));
        }
        if (p.vote != null) {
            props.add("vote", voteJson(p.vote));
        }
        o.add("props", props);
        if (p.file != null) {
            JsonObject f = new JsonObject();
            f.addProperty("source", "upload");
            f.addProperty("name", p.file.name);
            f.addProperty("type", p.file.mime);
            f.addProperty("size", p.file.bytes.length);
            f.addProperty("mtime", p.file.mtime);
            f.addProperty("is_image", p.file.image);
            f.addProperty("is_snippet", false);
            f.addProperty("is_voice_msg", p.file.voice);
            if (p.file.image) {
                JsonObject img = new JsonObject();
                img.addProperty("width", p.file.width);
                img.addProperty("height", p.file.height);
                f.add("image", img);
            }
            o.add("file_props", f);
        }
        User creator = users.get(p.creatorId);
        if (creator != null && "bot".equals(creator.type)) {
            JsonObject bot = new JsonObject();
            bot.addProperty("nickname", creator.nickname);
            bot.addProperty("bot_id", creator.id);
            o.add("bot", bot);
        }
        JsonArray reactions = new JsonArray();
        for (Reaction r : p.reactions) {
            JsonObject ro = new JsonObject();
            ro.addProperty("sticker_id", r.stickerId);
            ro.addProperty("sticker_name", r.name);
            JsonArray ids = new JsonArray();
            r.userIds.forEach(ids::add);
            ro.add("user_ids", ids);
            reactions.add(ro);
        }
        o.add("reactions", reactions);
        JsonArray mentions = new JsonArray();
        p.mentions.forEach(mentions::add);
        o.add("mentions", mentions);
        JsonArray tags = new JsonArray();
        JsonArray tagsAdditional = new JsonArray();
        for (Map.Entry<String, Integer> e : p.hashtags.entrySet()) {
            tags.add(e.getKey());
            if (e.getValue() != 0) {
                JsonObject h = new JsonObject();
                h.addProperty("hashtag", e.getKey());
                h.addProperty("user_id", e.getValue());
                tagsAdditional.add(h);
            }
        }
        o.add("hashtags", tags);
        o.add("hashtags_additional", tagsAdditional);
        o.add("url_props", urlsJson(p));
        if (p.system != null) {
            o.add("system_props", p.system);
        }
        return o;
    }

    /** The links in the text, with no fetched preview: the app shows the address itself. */
    static JsonArray urlsJson(Post p) {
        JsonArray urls = new JsonArray();
        Matcher m = LINK.matcher(p.encrypted ? "" : p.message);
        while (m.find()) {
            JsonObject u = new JsonObject();
            u.addProperty("url", m.group());
            u.addProperty("title", "");
            u.addProperty("description", "");
            u.addProperty("image", "");
            u.addProperty("hidden", false);
            urls.add(u);
        }
        return urls;
    }

    JsonObject voteJson(Vote v) {
        JsonObject o = new JsonObject();
        o.add("options", v.options);
        o.addProperty("state", v.state);
        o.add("choices", choicesJson(v));
        return o;
    }

    JsonArray choicesJson(Vote v) {
        JsonArray choices = new JsonArray();
        boolean anonymous = v.options.has("anonymous") && v.options.get("anonymous").getAsBoolean();
        for (String[] c : v.choices) {
            JsonObject co = new JsonObject();
            co.addProperty("id", c[0]);
            co.addProperty("text", c[1]);
            List<Integer> voters = v.voters.getOrDefault(c[0], new ArrayList<>());
            co.addProperty("count", voters.size());
            JsonArray ids = new JsonArray();
            if (!anonymous) {
                voters.forEach(ids::add);
            }
            co.add("voters", ids);
            choices.add(co);
        }
        return choices;
    }
}
