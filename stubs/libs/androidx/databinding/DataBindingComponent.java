// Stand-in for androidx.databinding.DataBindingComponent, which the data binding compiler generates into each app
// (no library ships it). The app has no instance @BindingAdapter methods, so the generated interface is empty.
package androidx.databinding;

public interface DataBindingComponent {
}
