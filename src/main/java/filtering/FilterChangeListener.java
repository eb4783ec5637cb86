/*
 * Implementers must supply three callbacks; onEnabledChanged alone has a default, which does
 * nothing, so they may leave it out.
 */
package filtering;

import org.lasque.tusdkpulse.core.seles.tusdk.FilterGroup;
import org.lasque.tusdkpulse.core.seles.tusdk.FilterOption;

/** Events of the filter panel. */
public interface FilterChangeListener {
    void onFilterSelected(FilterOption option, int groupIndex, boolean notify);

    void onGroupSelected(FilterGroup group, int position);

    default void onEnabledChanged(boolean enabled) {
    }

    void onParamsToggle(boolean init);
}
