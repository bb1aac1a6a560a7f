/*
 * Holds one chat account, human or bot, as a record whose fields are set once through the nested
 * Builder. Builder.create maps a UserVo and its optional profile, key-pair, chat-bot and
 * slash-command parts into those fields. Callers then classify the account with string checks on
 * type and botType, test access with hasPrivilege, and pick a label with displayName, name or
 * recipientName. newBuilder copies every stored field back into a Builder so a changed copy can be
 * built, while the local selected flag is not carried over. Equality and hashing rest on userId
 * and username alone.
 */
package com.zalvono.dschat.data.model;

import android.text.TextUtils;

import com.zalvono.dschat.data.vo.chat.ChatBotVo;
import com.zalvono.dschat.data.vo.chat.KeyPairVo;
import com.zalvono.dschat.data.vo.chat.ProfileVo;
import com.zalvono.dschat.data.vo.chat.SlashPropVo;
import com.zalvono.dschat.data.vo.chat.UserVo;

import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class User implements Drawer, Autocomplete, Recipient, Anonymous, TypeChecker {

    /**
     * Keys looked up in aclRules by hasPrivilege; a key absent from the map counts as granted.
     */
    public static final String ACL_CHANNEL_PUBLIC = "channel_public";
    public static final String ACL_CHANNEL_CREATE = "channel_create";
    public static final String ACL_CHANNEL_JOIN = "channel_join";
    public static final String ACL_CHANNEL_SET = "channel_set";
    public static final String ACL_CHANNEL_DISJOIN = "channel_disjoin";
    public static final String ACL_CHANNEL_INVITE = "channel_invite";
    public static final String ACL_CHANNEL_KICK = "channel_kick";
    public static final String ACL_CHANNEL_ANONYMOUS = "channel_anonymous";
    public static final String ACL_CHANNEL_ARCHIVE = "channel_archive";
    public static final String ACL_CHANNEL_CLOSE = "channel_close";
    public static final String ACL_GUEST_MANAGE = "guest_manage";
    public static final String ACL_WEBHOOK_CREATE = "webhook_create";
    public static final String ACL_WEBHOOK_READ = "webhook_read";
    public static final String ACL_CHANNEL_ENCRYPTION = "channel_encryption";

    /**
     * Values compared against two fields: isBot and isSupportedType test type against TYPE_HUMAN
     * and TYPE_BOT, while isChatBot, isSynoBot and isSlashCommand test botType against
     * TYPE_CHATBOT, TYPE_SYNOBOT and TYPE_SLASH.
     */
    public static final String TYPE_HUMAN = "human";
    public static final String TYPE_BOT = "bot";
    public static final String TYPE_CHATBOT = "chatbot";
    public static final String TYPE_SYNOBOT = "synobot";
    public static final String TYPE_SLASH = "slash";

    public static final String STATUS_ONLINE = "online";
    public static final String STATUS_OFFLINE = "offline";
    public static final String STATUS_DISABLED = "disabled";

    /**
     * Values of humanType; isGuest tests for HUMAN_TYPE_GUEST.
     */
    public static final String HUMAN_TYPE_DSM = "dsm";
    public static final String HUMAN_TYPE_GUEST = "guest";

    public static final int AT_HERE = -1;
    public static final int AT_CHANNEL = -2;

    private int userId;
    private int appId;
    private String username;
    private String nickname;
    private String status;
    private String type;
    /**
     * Sub-kind read by isChatBot, isSynoBot and isSlashCommand; stays null when the builder never
     * receives a bot type.
     */
    private String botType;
    /**
     * The three chat-bot fields are filled by create only when the UserVo carries chatBotProps,
     * and otherwise keep false or null.
     */
    private boolean chatBotHideFromUser;
    private String chatBotPurpose;
    private String chatBotWelcomeNote;
    /**
     * The four slash fields are filled by create only when the UserVo carries slashProps; slashCmd
     * also drives isConferenceSlashCommand.
     */
    private String slashCmd;
    private String slashDescription;
    private String slashUrl;
    private String slashUsage;
    /**
     * Taken directly from UserVo.hasUrl and exposed through hasChatBotOutgoingUrl.
     */
    private boolean hasUrl;
    private String humanType;
    private long avatarVersion;
    private String email;
    private String description;
    private String avatarColor;
    private long createAt;
    private long deleteAt;
    private long updateAt;
    private boolean isDisabled;
    private boolean isDeleted;
    private boolean isAlwaysOffline;
    /**
     * Both key strings are set by create only when the profile and its key pair are both present.
     */
    private String privateKeyEnc;
    private String publicKey;
    private String timezone;
    private String timezoneUTC;
    /**
     * Maps an ACL key to an allowed flag; may be null, and is the same map object in any User
     * built from newBuilder.
     */
    private HashMap<String, Boolean> aclRules;

    // local
    private boolean selected;

    public int userId() {
        return userId;
    }

    public int appId() {
        return appId;
    }

    /**
     * Never returns null: a missing username becomes the empty string, whereas displayName, name
     * and toString read the raw field.
     */
    public String username() {
        return username != null ? username : "";
    }

    public String nickname() {
        return nickname;
    }

    public String status() {
        return status;
    }

    public String type() {
        return type;
    }

    public String humanType() {
        return humanType;
    }

    public long avatarVersion() {
        return avatarVersion;
    }

    public String email() {
        return email;
    }

    public String description() {
        return description;
    }

    public String avatarColor() {
        return avatarColor;
    }

    public long createAt() {
        return createAt;
    }

    public long deleteAt() {
        return deleteAt;
    }

    public long updateAt() {
        return updateAt;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    /**
     * True only when the account is neither deleted nor disabled.
     */
    public boolean isALive() {
        return !isDeleted() && !isDisabled();
    }

    public boolean isAlwaysOffline() {
        return isAlwaysOffline;
    }

    public String privateKeyEnc() {
        return privateKeyEnc;
    }

    public String publicKey() {
        return publicKey;
    }

    public String timezone() {
        return timezone;
    }

    public String timezoneUTC() {
        return timezoneUTC;
    }

    public HashMap<String, Boolean> aclRules() {
        return aclRules;
    }

    public String getBotType() {
        return botType;
    }

    public boolean getChatBotHideFromUser() {
        return chatBotHideFromUser;
    }

    public String getChatBotPurpose() {
        return chatBotPurpose;
    }

    public String getChatBotWelcomeNote() {
        return chatBotWelcomeNote;
    }

    public boolean hasChatBotOutgoingUrl() {
        return hasUrl;
    }

    public String getSlashCmd() {
        return slashCmd;
    }

    public String getSlashDescription() {
        return slashDescription;
    }

    public String getSlashUrl() {
        return slashUrl;
    }

    public String getSlashUsage() {
        return slashUsage;
    }

    /**
     * Denies only on an explicit false: with no map at all, or no entry for the rule, the
     * privilege is granted. Example: a map holding channel_kick=false gives false for channel_kick
     * and true for channel_join.
     */
    public boolean hasPrivilege(String rule) {
        return aclRules == null || !aclRules.containsKey(rule) || aclRules.get(rule);
    }

    public boolean selected() {
        return selected;
    }

    public void selected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Calling equals on the constant keeps this null-safe, so a missing humanType just gives
     * false.
     */
    public boolean isGuest() {
        return HUMAN_TYPE_GUEST.equals(humanType);
    }

    public boolean isBot() {
        return TYPE_BOT.equals(type());
    }

    public boolean isChatBot() {
        return TYPE_CHATBOT.equals(getBotType());
    }

    public boolean isSynoBot() {
        return TYPE_SYNOBOT.equals(getBotType());
    }

    public boolean isSlashCommand() {
        return TYPE_SLASH.equals(getBotType());
    }

    /**
     * True only for a slash-command bot whose command is exactly jitsi or jumpchat; the comparison
     * is case-sensitive.
     */
    public boolean isConferenceSlashCommand() {
        return isSlashCommand() && ("jitsi".equals(slashCmd) || "jumpchat".equals(slashCmd));
    }

    /**
     * With a non-empty nickname the label is the username followed by the nickname in parentheses,
     * e.g. alice and Ali give "alice (Ali)"; otherwise the raw username, which may be null.
     */
    public String displayName() {
        if(!TextUtils.isEmpty(nickname)) {
            return String.format(Locale.getDefault(), "%s (%s)", username, nickname);
        }
        return username;
    }

    /**
     * Private, so instances come only from Builder.build; copies each builder field and leaves
     * selected at false.
     */
    private User(Builder builder) {
        userId = builder.userId;
        appId = builder.appId;
        username = builder.username;
        nickname = builder.nickname;
        status = builder.status;
        type = builder.type;
        botType = builder.botType;
        chatBotHideFromUser = builder.chatBotHideFromUser;
        chatBotPurpose = builder.chatBotPurpose;
        chatBotWelcomeNote = builder.chatBotWelcomeNote;
        slashCmd = builder.slashCmd;
        slashDescription = builder.slashDescription;
        slashUrl = builder.slashUrl;
        slashUsage = builder.slashUsage;
        hasUrl = builder.hasUrl;
        humanType = builder.humanType;
        avatarVersion = builder.avatarVersion;
        email = builder.email;
        description = builder.description;
        avatarColor = builder.avatarColor;
        createAt = builder.createAt;
        deleteAt = builder.deleteAt;
        updateAt = builder.updateAt;
        isDisabled = builder.isDisabled;
        isDeleted = builder.isDeleted;
        isAlwaysOffline = builder.isAlwaysOffline;
        privateKeyEnc = builder.privateKeyEnc;
        publicKey = builder.publicKey;
        timezone = builder.timezone;
        timezoneUTC = builder.timezoneUTC;
        aclRules = builder.aclRules;
    }

    /**
     * Copies every stored field into a fresh Builder so a modified User can be built. selected is
     * not copied, and aclRules is passed as the same map object, so later changes to its entries
     * show in both Users.
     */
    public User.Builder newBuilder(){
        return new Builder()
                .userId(userId)
                .appId(appId)
                .username(username)
                .nickname(nickname)
                .status(status)
                .type(type)
                .botType(botType)
                .chatBotHideFromUser(chatBotHideFromUser)
                .chatBotPurpose(chatBotPurpose)
                .chatBotWelcomeNote(chatBotWelcomeNote)
                .slashCmd(slashCmd)
                .slashDescription(slashDescription)
                .slashUrl(slashUrl)
                .slashUsage(slashUsage)
                .hasUrl(hasUrl)
                .humanType(humanType)
                .avatarVersion(avatarVersion)
                .email(email)
                .description(description)
                .avatarColor(avatarColor)
                .createAt(createAt)
                .deleteAt(deleteAt)
                .updateAt(updateAt)
                .isDisabled(isDisabled)
                .isDeleted(isDeleted)
                .isAlwaysOffline(isAlwaysOffline)
                .privateKeyEnc(privateKeyEnc)
                .publicKey(publicKey)
                .timezone(timezone)
                .timezoneUTC(timezoneUTC)
                .aclRules(aclRules);
    }


    /**
     * Mutable staging area whose setters each return the builder for chaining; build can be called
     * repeatedly, each call producing a separate User from the current values.
     */
    public static class Builder {

        private int userId;
        private int appId;
        private String username;
        private String nickname;
        private String status;
        private String type;
        private String botType;
        private boolean chatBotHideFromUser;
        private String chatBotPurpose;
        private String chatBotWelcomeNote;
        private String slashCmd;
        private String slashDescription;
        private String slashUrl;
        private String slashUsage;
        private boolean hasUrl;
        private String humanType;
        private long avatarVersion;
        private String email;
        private String description;
        private String avatarColor;
        private long createAt;
        private long deleteAt;
        private long updateAt;
        private boolean isDisabled;
        private boolean isDeleted;
        private boolean isAlwaysOffline;
        private String privateKeyEnc;
        private String publicKey;
        private String timezone;
        private String timezoneUTC;
        private HashMap<String, Boolean> aclRules;

        public Builder() {
        }

        public User.Builder userId(int userId) {
            this.userId = userId;
            return this;
        }

        public User.Builder appId(int appId) {
            this.appId = appId;
            return this;
        }

        public User.Builder username(String username) {
            this.username = username;
            return this;
        }

        public User.Builder nickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public User.Builder status(String status) {
            this.status = status;
            return this;
        }

        public User.Builder type(String type) {
            this.type = type;
            return this;
        }

        public User.Builder botType(String botType) {
            this.botType = botType;
            return this;
        }

        public User.Builder chatBotHideFromUser(boolean chatBotHideFromUser) {
            this.chatBotHideFromUser = chatBotHideFromUser;
            return this;
        }

        public User.Builder chatBotPurpose(String chatBotPurpose) {
            this.chatBotPurpose = chatBotPurpose;
            return this;
        }

        public User.Builder chatBotWelcomeNote(String chatBotWelcomeNote) {
            this.chatBotWelcomeNote = chatBotWelcomeNote;
            return this;
        }

        public Builder slashCmd(String slashCmd) {
            this.slashCmd = slashCmd;
            return this;
        }

        public Builder slashDescription(String slashDescription) {
            this.slashDescription = slashDescription;
            return this;
        }

        public Builder slashUrl(String slashUrl) {
            this.slashUrl = slashUrl;
            return this;
        }

        public Builder slashUsage(String slashUsage) {
            this.slashUsage = slashUsage;
            return this;
        }

        public User.Builder hasUrl(boolean hasUrl) {
            this.hasUrl = hasUrl;
            return this;
        }

        public User.Builder humanType(String humanType) {
            this.humanType = humanType;
            return this;
        }

        public User.Builder avatarVersion(long avatarVersion) {
            this.avatarVersion = avatarVersion;
            return this;
        }

        public User.Builder email(String email) {
            this.email = email;
            return this;
        }

        public User.Builder description(String description) {
            this.description = description;
            return this;
        }

        public User.Builder avatarColor(String avatarColor) {
            this.avatarColor = avatarColor;
            return this;
        }

        public User.Builder createAt(long createAt) {
            this.createAt = createAt;
            return this;
        }

        public User.Builder deleteAt(long deleteAt) {
            this.deleteAt = deleteAt;
            return this;
        }

        public User.Builder updateAt(long updateAt) {
            this.updateAt = updateAt;
            return this;
        }

        public User.Builder isDisabled(boolean isDisabled) {
            this.isDisabled = isDisabled;
            return this;
        }

        public User.Builder isDeleted(boolean isDeleted) {
            this.isDeleted = isDeleted;
            return this;
        }

        public User.Builder isAlwaysOffline(boolean isAlwaysOffline) {
            this.isAlwaysOffline = isAlwaysOffline;
            return this;
        }

        public User.Builder privateKeyEnc(String privateKeyEnc) {
            this.privateKeyEnc = privateKeyEnc;
            return this;
        }

        public User.Builder publicKey(String publicKey) {
            this.publicKey = publicKey;
            return this;
        }

        public User.Builder timezone(String timezone) {
            this.timezone = timezone;
            return this;
        }

        public User.Builder timezoneUTC(String timezoneUTC) {
            this.timezoneUTC = timezoneUTC;
            return this;
        }

        /**
         * Keeps the given map reference as is, without copying.
         */
        public User.Builder aclRules(HashMap<String, Boolean> aclRules) {
            this.aclRules = aclRules;
            return this;
        }

        public User build() {
            return new User(this);
        }

        /**
         * Instance method that ignores anything already set on this builder and returns a new
         * Builder filled from vo, which must be non-null. Fields whose nested part is absent keep
         * Java defaults: null, false or 0.
         */
        public User.Builder create(UserVo vo) {
            User.Builder builder = new Builder()
                    .userId(vo.userId)
                    .appId(vo.appId)
                    .username(vo.username)
                    .nickname(vo.nickname)
                    .status(vo.status)
                    .type(vo.type)
                    .botType(vo.botType)
                    .humanType(vo.humanType)
                    .avatarVersion(vo.avatarVersion)
                    .isDisabled(vo.isDisabled)
                    .isDeleted(vo.isDeleted)
                    .hasUrl(vo.hasUrl);

            // Profile fields, plus the key pair nested inside the profile; the key pair is reached
            // only when the profile exists.
            ProfileVo profileVo = vo.userProps;
            if (profileVo != null) {
                builder.email(profileVo.email)
                        .description(profileVo.description)
                        .avatarColor(profileVo.avatarColor)
                        .timezone(profileVo.timezone)
                        .timezoneUTC(profileVo.timezoneUTC);
                KeyPairVo keyPair = profileVo.keyPair;
                if (keyPair != null) {
                    builder.publicKey(keyPair.publicKey)
                            .privateKeyEnc(keyPair.privateKeyEnc);
                }
            }

            // Chat-bot settings are copied only when the nested object is present.
            ChatBotVo chatBotVo = vo.chatBotProps;
            if (chatBotVo != null) {
                builder.chatBotHideFromUser(chatBotVo.hideFromUser)
                        .chatBotPurpose(chatBotVo.purpose)
                        .chatBotWelcomeNote(chatBotVo.welcomeNote);
            }

            // Slash-command settings are copied only when the nested object is present.
            SlashPropVo slashProps = vo.slashProps;
            if(slashProps != null) {
                builder.slashCmd(slashProps.cmd)
                        .slashDescription(slashProps.description)
                        .slashUrl(slashProps.url)
                        .slashUsage(slashProps.usage);
            }

            return builder;
        }
    }

    @Override
    public String toString() {
        // Mention form, e.g. username alice gives "@alice"; a null username prints as "@null".
        return "@" + username;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof User)) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        User rhs = (User) obj;
        // Two Users match when userId and username both match. Nickname, status and every other
        // field are ignored, so an updated copy of the same account still compares equal.
        return new EqualsBuilder()
                .append(userId, rhs.userId)
                .append(username, rhs.username)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal Users always land in the same
        // hash bucket.
        return new HashCodeBuilder(17, 31) // two prime numbers
                .append(userId)
                .append(username)
                .toHashCode();
    }

    public String name() {
        // Prefers the username, falling back to nickname only when username is null or empty; the
        // result is null if both are missing.
        return !TextUtils.isEmpty(username) ? username : nickname;
    }

    @Override
    public int viewType() {
        return 100;
    }

    @Override
    public String recipientName() {
        // Uses the same username-or-nickname choice as name.
        return name();
    }

    @Override
    public boolean isSupportedType() {
        // A switch on a String throws NullPointerException when type is null, so the User must be
        // built with a type before this is called. Only human and bot count as supported; any
        // other value returns false.
        switch (type) {
            case User.TYPE_HUMAN:
            case User.TYPE_BOT:
                return true;
        }
        return false;
    }
}
