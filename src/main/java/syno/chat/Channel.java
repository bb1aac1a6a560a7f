/*
 * Describes a request to SYNO.Chat.Channel, with star and unstar method names, holding the channel
 * id, method, version and request format in annotated public final fields. Unlike the API classes,
 * its build methods take the request format directly instead of through a separate setter.
 */
package syno.chat;

import com.google.gson.annotations.SerializedName;

import syno.annotation.Api;
import syno.annotation.Method;
import syno.annotation.Param;
import syno.annotation.RequestFormat;
import syno.annotation.Version;

@Api(Channel.API)
public class Channel {

    public static final String API = "SYNO.Chat.Channel";
    public static final int VERSION = 1;

    public static final String METHOD_STAR = "star";
    public static final String METHOD_UNSTAR = "unstar";

    @Method
    public final String method;
    @Version
    public final int version;
    @RequestFormat
    public final String requestFormat;
    /**
     * This is a primitive int, so a builder that never calls channelId produces 0, which Gson
     * names channel_id.
     */
    @Param
    @SerializedName("channel_id")
    public final int channelId;

    private Channel(Builder builder) {
        method = builder.method;
        version = builder.version;
        channelId = builder.channelId;
        requestFormat = builder.requestFormat;
    }

    public static class Builder {

        private String method;
        private int version;
        private int channelId;
        private String requestFormat;

        public Builder channelId(int channelId) {
            this.channelId = channelId;
            return this;
        }

        /**
         * Uses VERSION 1: for example, build(METHOD_STAR, fmt) gives method "star" and version 1.
         */
        public Channel build(String method, String requestFormat) {
            return build(method, VERSION, requestFormat);
        }

        public Channel build(String method, int version, String requestFormat) {
            this.method = method;
            this.version = version;
            this.requestFormat = requestFormat;
            return new Channel(this);
        }
    }

}
