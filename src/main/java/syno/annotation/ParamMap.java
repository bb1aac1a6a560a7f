package syno.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a map field holding any kind of additional parameters.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ParamMap {
}
