// Stand-in for ButterKnife 8's @BindView (the served ButterKnife 7.0.1 lacks it): only the member this app uses.
// Binding itself is done by the committed 7.x $$ViewBinder classes.
package butterknife;

import java.lang.annotation.Retention;
import java.lang.annotation.Target;

import static java.lang.annotation.ElementType.FIELD;
import static java.lang.annotation.RetentionPolicy.CLASS;

@Retention(CLASS)
@Target(FIELD)
public @interface BindView {
    /** View ID to which the field will be bound. */
    int value();
}
