/* Stand-in for the camera SDK's native library (libpulse), which cannot be had here. */
package com.lorvinia.pulse.standin;

import com.lorvinia.pulse.filter.Filter;
import com.lorvinia.pulse.filter.FilterContext;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The native side of a filter: any filter type of a live pipe context can be made. */
@Implements(Filter.class)
public class ShadowFilter {
    @Implementation
    protected boolean nativeInit(FilterContext context, String type) {
        return context != null && type != null && !type.isEmpty();
    }
}
