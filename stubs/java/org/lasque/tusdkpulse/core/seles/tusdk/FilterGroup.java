/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core.seles.tusdk;

import java.util.ArrayList;

/** A group of filters; groupFiltersType 0 are the camera's colour filters. */
public class FilterGroup {
    public long groupId;
    public String name;
    public String code;
    public int groupFiltersType;
    public ArrayList<FilterOption> filters = new ArrayList<>();
}
