/*
 * Applies RenderScript's intrinsic Gaussian blur to a bitmap. The pixels are copied into an input
 * allocation, blurred into an output allocation of the same type, and written back over the
 * original bitmap.
 */
package app.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class RenderScriptBlur {
    // Blurs the bitmap in place and returns it.
    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        RenderScript rs = null;
        Allocation input = null;
        Allocation output = null;
        ScriptIntrinsicBlur blur = null;
        try {
            rs = RenderScript.create(context);
            rs.setMessageHandler(new RenderScript.RSMessageHandler());
            input = Allocation.createFromBitmap(rs,
                    bitmap,
                    Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            output = Allocation.createTyped(rs, input.getType());

            // The U8_4 element matches 4-channel, 8-bit pixels such as ARGB_8888.
            blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

            blur.setInput(input);

            // ScriptIntrinsicBlur accepts radii above 0 and up to 25, and setRadius throws for
            // other values. The finally block still frees whatever was created.
            blur.setRadius(radius);

            blur.forEach(output);
            output.copyTo(bitmap);
        } finally {
            // Null checks are needed because creation may have failed partway. The RenderScript
            // context is destroyed last, after every object built on it.
            if (input != null) {
                input.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            if (blur != null) {
                blur.destroy();
            }
            if (rs != null) {
                rs.destroy();
            }
        }
        return bitmap;
    }
}
