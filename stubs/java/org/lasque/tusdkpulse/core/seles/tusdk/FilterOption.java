/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core.seles.tusdk;

import java.util.HashMap;
import java.util.Map;

/** One filter of the catalogue: its code, its name (a string resource name) and its default arguments. */
public class FilterOption {
    public long id;
    public String code;
    public String name;
    public Map<String, String> args = new HashMap<>();
}
