/*
 * Describes a request to SYNO.Chat.Channel.Named, carrying channel details such as name, purpose,
 * type, members and encrypted channel keys in annotated public final fields. Most parameters are
 * boxed types or lists, so any value the Builder never sets stays null instead of taking a
 * primitive default. The Builder's setters fill these values, and build adds the method, version
 * and request format before constructing the immutable object.
 */
package syno.chat.channel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import syno.annotation.Api;
import syno.annotation.Method;
import syno.annotation.Param;
import syno.annotation.RequestFormat;
import syno.annotation.Version;

@Api(Named.API)
public class Named {

    public static final String API = "SYNO.Chat.Channel.Named";
    public static final int VERSION = 1;

    @Method
    public final String method;
    @Version
    public final int version;
    @RequestFormat
    public final String requestFormat;
    /**
     * Boxed, so an unset id is null; the setter takes an int and autoboxes it.
     */
    @Param
    @SerializedName("channel_id")
    public final Integer channelId;
    @Param
    @SerializedName("user_id")
    public final Integer userId;
    @Param
    public final String name;
    @Param
    public final String purpose;
    @Param
    public final String type;
    /**
     * Uses Boolean rather than boolean, so a request can leave encryption unset (null) instead of
     * sending false.
     */
    @Param
    public final Boolean encrypted;
    @Param
    @SerializedName("channel_key_enc")
    public final String channelKeyEnc;
    /**
     * userIds and channelKeyEncs hold the caller's own list objects, not copies, so changes made
     * to those lists after build show through.
     */
    @Param
    @SerializedName("user_ids")
    public final List<Integer> userIds;
    @Param
    @SerializedName("channel_key_encs")
    public final List<String> channelKeyEncs;

    /**
     * Copies all twelve builder values one-to-one; no field is checked or given a default here.
     */
    private Named(Builder builder) {
        method = builder.method;
        version = builder.version;
        requestFormat = builder.requestFormat;
        channelId = builder.channelId;
        userId = builder.userId;
        name = builder.name;
        purpose = builder.purpose;
        type = builder.type;
        encrypted = builder.encrypted;
        channelKeyEnc = builder.channelKeyEnc;
        userIds = builder.userIds;
        channelKeyEncs = builder.channelKeyEncs;
    }

    public static class Builder {

        private String method;
        private int version;
        private String requestFormat;
        private Integer channelId;
        private Integer userId;
        private String name;
        private String purpose;
        private String type;
        private Boolean encrypted;
        private String channelKeyEnc;
        private List<Integer> userIds;
        private List<String> channelKeyEncs;

        public Builder channelId(int channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder userId(int userId) {
            this.userId = userId;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder purpose(String purpose) {
            this.purpose = purpose;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder encrypted(boolean encrypted) {
            this.encrypted = encrypted;
            return this;
        }

        public Builder channelKeyEnc(String channelKeyEnc) {
            this.channelKeyEnc = channelKeyEnc;
            return this;
        }

        public Builder userIds(List<Integer> userIds) {
            this.userIds = userIds;
            return this;
        }

        public Builder channelKeyEncs(List<String> channelKeyEncs) {
            this.channelKeyEncs = channelKeyEncs;
            return this;
        }

        /**
         * Defaults to VERSION (1). The builder keeps its state, so building again reuses the
         * earlier setter values.
         */
        public Named build(String method, String requestFormat) {
            return build(method, VERSION, requestFormat);
        }

        /**
         * Overwrites the method, version and format on each call, so one builder can produce
         * several requests that share the same parameters.
         */
        public Named build(String method, int version, String requestFormat) {
            this.method = method;
            this.version = version;
            this.requestFormat = requestFormat;
            return new Named(this);
        }
    }
}
