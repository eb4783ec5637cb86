/*
 * Holds a single-entry attribute array used to look up colorPrimary.
 */
package app.theme;

import net.fenvaro.promotionsdk.R;

public final class ThemeAttrs {

    public static final int[] colorPrimaryAttrs = {R.attr.colorPrimary};
}
