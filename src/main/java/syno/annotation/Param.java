/*
 * Runtime-retained field marker whose encoded flag defaults to true.
 */
package syno.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Param {
    boolean encoded() default true;
}
