/*
 * Describes a request to SYNO.API.Info, holding a method, version, query string and request format
 * in public final fields tagged for runtime reflection. The Builder gathers the query and format,
 * and build sets the method and version and returns the immutable object. PATH is kept alongside
 * as a constant.
 */
package syno.api;

import syno.annotation.Api;
import syno.annotation.Method;
import syno.annotation.Param;
import syno.annotation.RequestFormat;
import syno.annotation.Version;

@Api("SYNO.API.Info")
public class Info {

    public static final String METHOD_QUERY = "query";
    public static final String PATH = "query.cgi";
    public static final int VERSION = 1;

    @Method
    public final String method;
    @Version
    public final int version;
    @Param
    public final String query;
    @RequestFormat
    public final String format;

    private Info(Builder builder) {
        method = builder.method;
        version = builder.version;
        query = builder.query;
        format = builder.format;
    }

    public static class Builder {

        private String method;
        private int version;
        private String query;
        private String format;

        public Builder query(String query) {
            this.query = query;
            return this;
        }

        public Builder format(String format) {
            this.format = format;
            return this;
        }

        /**
         * Falls back to VERSION (1); the two-argument form lets callers ask for another version.
         */
        public Info build(String method) {
            return build(method, VERSION);
        }

        public Info build(String method, int version) {
            this.method = method;
            this.version = version;
            return new Info(this);
        }
    }
}
