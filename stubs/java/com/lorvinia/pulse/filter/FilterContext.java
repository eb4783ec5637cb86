/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package com.lorvinia.pulse.filter;

/** The context filters of one pipe are made in. */
public class FilterContext {
    final FilterPipe pipe;

    FilterContext(FilterPipe pipe) {
        this.pipe = pipe;
    }
}
