/*
 * Describes a request to SYNO.API.Encryption that carries only a method, a version and a request
 * format, each tagged by runtime annotations on public final fields. The Builder collects the
 * format, and build fixes the method and version before creating the immutable object.
 */
package syno.api;

import syno.annotation.Api;
import syno.annotation.Method;
import syno.annotation.RequestFormat;
import syno.annotation.Version;

@Api("SYNO.API.Encryption")
public class Encryption {

    public static final String METHOD_GET_INFO = "getinfo";
    public static final int VERSION = 1;

    @Method
    public final String method;
    @Version
    public final int version;
    @RequestFormat
    public final String format;

    private Encryption(Builder builder) {
        method = builder.method;
        version = builder.version;
        format = builder.format;
    }

    public static class Builder {

        private String method;
        private int version;
        private String format;

        public Builder format(String format) {
            this.format = format;
            return this;
        }

        /**
         * Defaults to VERSION, which is 1.
         */
        public Encryption build(String method) {
            return build(method, VERSION);
        }

        public Encryption build(String method, int version) {
            this.method = method;
            this.version = version;
            return new Encryption(this);
        }
    }
}
