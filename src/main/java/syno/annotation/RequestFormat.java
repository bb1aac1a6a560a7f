package syno.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks the field holding the request format.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface RequestFormat {

    String FORMAT_JSON = "JSON";
    /**
     * Empty by default; FORMAT_JSON is the one named format value.
     */
    String format() default "";
}
