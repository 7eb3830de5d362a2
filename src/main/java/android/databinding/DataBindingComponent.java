package android.databinding;

/**
 * The binding component a data binding compiler generates; empty, as the app's layouts use only
 * static binding adapters.
 */
public interface DataBindingComponent {
}
