/*
 * Reports whether the context's current configuration lays views out right to left.
 */
package promotionutil;

import android.content.Context;
import android.view.View;

public class DirectionUtils {
    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
