/*
 * Stand-in for androidx.renderscript.RenderScript (the RenderScript support library is not served
 * from Maven Central, and RenderScript's native runtime can't run on the JVM). Only the members
 * the app calls; work is done on the CPU.
 */
package androidx.renderscript;

import android.content.Context;

public class RenderScript {

    public final Context context;

    private RenderScript(Context context) {
        this.context = context;
    }

    public static RenderScript create(Context context) {
        return new RenderScript(context);
    }

    public void destroy() {
    }
}
