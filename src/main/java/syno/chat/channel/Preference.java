/*
 * Describes a request to SYNO.Chat.Channel.Preference, with get and set method names, for a
 * channel's mobile notification setting, held in annotated public final fields. The Builder takes
 * the channel id and notification value, and build adds the method, version and request format.
 */
package syno.chat.channel;

import com.google.gson.annotations.SerializedName;

import syno.annotation.Api;
import syno.annotation.Method;
import syno.annotation.Param;
import syno.annotation.RequestFormat;
import syno.annotation.Version;

@Api(Preference.API)
public class Preference {

    public static final String API = "SYNO.Chat.Channel.Preference";
    public static final int VERSION = 1;
    /**
     * These higher versions are declared here but can only be used through the three-argument
     * build.
     */
    public static final int VERSION_2 = 2;
    public static final int VERSION_3 = 3;

    public static final String METHOD_GET = "get";
    public static final String METHOD_SET = "set";

    @Method
    public final String method;
    @Version
    public final int version;
    /**
     * A primitive int: an unset channel id becomes 0, which Gson writes under channel_id.
     */
    @Param
    @SerializedName("channel_id")
    public final int channelId;
    @Param
    @SerializedName("notification_mobile")
    public final String notificationMobile;
    @RequestFormat
    public final String requestFormat;

    private Preference(Builder builder) {
        method = builder.method;
        version = builder.version;
        channelId = builder.channelId;
        notificationMobile = builder.notificationMobile;
        requestFormat = builder.requestFormat;
    }

    public static class Builder {

        private String method;
        private int version;
        private int channelId;
        private String notificationMobile;
        private String requestFormat;

        public Builder channelId(int channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder notificationMobile(String notificationMobile) {
            this.notificationMobile = notificationMobile;
            return this;
        }

        /**
         * Uses VERSION (1); pass VERSION_2 or VERSION_3 explicitly to the other overload.
         */
        public Preference build(String method, String requestFormat) {
            return build(method, VERSION, requestFormat);
        }

        public Preference build(String method, int version, String requestFormat) {
            this.method = method;
            this.version = version;
            this.requestFormat = requestFormat;
            return new Preference(this);
        }

    }
}
