/*
 * Describes one request to the SYNO.API.Auth API as an immutable object whose public fields carry
 * the request annotations, so each field's role (method, version, parameters, format) can be found
 * by reflection at runtime. Values are collected in the nested Builder and copied into the final
 * fields when build is called, and build also supplies the method and version.
 */
package syno.api;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import syno.annotation.Api;
import syno.annotation.Method;
import syno.annotation.Param;
import syno.annotation.ParamMap;
import syno.annotation.RequestFormat;
import syno.annotation.Version;

@Api("SYNO.API.Auth")
public class Auth {

    public static final String METHOD_LOGIN = "login";
    public static final String METHOD_LOGOUT = "logout";
    public static final int VERSION_6 = 6;

    @Method
    public final String method;
    @Version
    public final int version;
    @ParamMap
    public final Map<String, String> params;
    @Param
    public final String session;
    @Param
    @SerializedName("client_time")
    public final String clientTime;
    @RequestFormat
    public final String format;

    /**
     * Copies builder state as-is: fields never set on the builder stay null, and the params map is
     * shared by reference rather than copied.
     */
    private Auth(Builder builder) {
        method = builder.method;
        version = builder.version;
        params = builder.params;
        session = builder.session;
        clientTime = builder.clientTime;
        format = builder.format;
    }

    public static class Builder {

        private String method;
        private int version;
        private Map<String, String> params;
        private String session;
        private String clientTime;
        private String format;

        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder session(String session) {
            this.session = session;
            return this;
        }

        public Builder clientTime(String clientTime) {
            this.clientTime = clientTime;
            return this;
        }

        public Builder format(String format) {
            this.format = format;
            return this;
        }

        /**
         * Uses VERSION_6, so build("login") gives the same result as build("login", 6).
         */
        public Auth build(String method) {
            return build(method, VERSION_6);
        }

        public Auth build(String method, int version) {
            this.method = method;
            this.version = version;
            return new Auth(this);
        }

    }
}
