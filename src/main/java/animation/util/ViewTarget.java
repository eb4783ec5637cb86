/*
 * Marker interface with no members, typed by a View subclass.
 */
package animation.util;

import android.view.View;

public interface ViewTarget<T extends View> {}
