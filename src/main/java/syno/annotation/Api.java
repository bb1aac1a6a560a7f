package syno.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation to mark the name of the Synology API
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Api {

    /**
     * Name of the Synology API the annotated request class targets.
     */
    String value();
}
