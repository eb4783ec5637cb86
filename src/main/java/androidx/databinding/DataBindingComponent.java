package androidx.databinding;

/**
 * The app's binding component (made by the data-binding compiler in a Gradle build). The app's layouts use no
 * binding adapter that needs an instance, so it has no getters.
 */
public interface DataBindingComponent {
}
