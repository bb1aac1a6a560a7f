/*
 * Describes a request to SYNO.Chat.Admin.Setting and also answers feature checks based on the API
 * version. Requests built here default to version 1, while the static helpers ask an ApiManager
 * whether versions 3 and 4 of the same API are available.
 */
package syno.chat.admin;

import com.zalvono.dschat.data.ApiManager;

import syno.annotation.Api;
import syno.annotation.Method;
import syno.annotation.RequestFormat;
import syno.annotation.Version;

@Api(Setting.API)
public class Setting {

    public static final String API = "SYNO.Chat.Admin.Setting";
    public static final int VERSION = 1;
    public static final int VERSION_3 = 3;
    public static final int VERSION_4 = 4;

    public static final String METHOD_GET = "get";
    public static final String METHOD_SET = "set";

    @Method
    public final String method;
    @Version
    public final int version;
    @RequestFormat
    public final String requestFormat;

    private Setting(Builder builder) {
        method = builder.method;
        version = builder.version;
        requestFormat = builder.requestFormat;
    }

    /**
     * Read status needs version 3 of this API, and the answer comes entirely from
     * apiManager.support.
     */
    public static boolean isSupportReadStatus(ApiManager apiManager) {
        return apiManager.support(API, VERSION_3);
    }

    /**
     * Editing all posts is tied to version 4 of this API.
     */
    public static boolean isSupportEditAllPost(ApiManager apiManager) {
        return apiManager.support(API, VERSION_4);
    }

    public static class Builder {

        private String method;
        private int version;
        private String requestFormat;

        /**
         * Defaults to VERSION (1), not to the higher versions used by the checks above.
         */
        public Setting build(String method, String requestFormat) {
            return build(method, VERSION, requestFormat);
        }

        public Setting build(String method, int version, String requestFormat) {
            this.method = method;
            this.version = version;
            this.requestFormat = requestFormat;
            return new Setting(this);
        }

    }
}
