package androidx.databinding;

/**
 * The app-wide mapper that DataBindingUtil instantiates by this exact name. The app's own layouts
 * use view binding only, so it just merges the library mappers (switchaccount, which in turn adds
 * the login UI and base-adapter mappers).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  /**
   * Package-private is enough, because DataBindingUtil constructs it from this same package with
   * no arguments.
   */
  DataBinderMapperImpl() {
    addMapper(new com.zalvono.sylibx.switchaccount.DataBinderMapperImpl());
  }
}
