/*
 * One object that serves several callback interfaces, and each call forwards to the single target
 * given at construction. The constructor that is used sets kind, and only d and onAdClosed switch
 * on it. The methods a, apply, b and c cast target to the type they need without checking kind, so
 * an instance must be built with the constructor that matches the callback it is handed to.
 */
package app.media.worker;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.ToolbarMenuListener;
import com.fenvaro.promotiongame.ui.GameListActivity;
import com.google.android.exoplayer2.Format;

import net.fenvaro.android.xmlparser.ads.AdCloseListener;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.regex.Pattern;

import ads.AdTask;

public final class CallbackAdapter implements k.a_2, AdCloseListener, fa.g_2, i9.p_2.g_2, t8.h_2.a_2,
        vg.a_2.b_2 {
    public final int kind;
    public final Object target;

    @Override
    public final void a(Object obj) {
        Exception exception = (Exception) target;
        ((com.google.android.exoplayer2.drm.e_2.a_2) obj).e(exception);
    }

    @Override
    public final Object apply(Object obj) {
        androidx.room.e_2 db = (androidx.room.e_2) target;
        y0.a_2 database = (y0.a_2) obj;
        db.h();
        return null;
    }

    @Override
    public final void b(t8.h_2 decoderInputBuffer) {
        t8.i_2 decoder = (s9.b_2) target;
        s9.i_2 buffer = (s9.i_2) decoderInputBuffer;
        // The steps run under the lock held in decoder.b, so the slot write, the increment and the
        // call to g act as one unit for other holders of that lock; with h at 2, the buffer goes
        // into slot 2 and h becomes 3.
        synchronized (decoder.b) {
            buffer.v();
            decoder.f[decoder.h++] = buffer;
            decoder.g();
        }
    }

    /**
     * Returns 1 when the codec info accepts the target format and 0 when it rejects it. It returns
     * -1 when the check throws i9.p_2.c_2, so callers can tell a failed check from a rejection.
     */
    @Override
    public final int c(Object obj) {
        Format format = (Format) target;
        i9.k_2 codecInfo = (i9.k_2) obj;
        Pattern ignoredPattern = i9.p_2.a;
        int score = -1;
        try {
            score = codecInfo.e(format) ? 1 : 0;
        } catch (i9.p_2.c_2 ignored) {
        }
        return score;
    }

    @Override
    public final void d(String str, Bitmap bitmap) {
        // Kind 6 holds only a weak reference, so the bitmap is applied only when both it and the
        // referenced view are non-null; every other kind casts target to an image view and skips a
        // null bitmap.
        switch (kind) {
            case 6: {
                WeakReference<ImageView> imageViewRef = (WeakReference<ImageView>) target;
                if (bitmap != null && imageViewRef.get() != null) {
                    imageViewRef.get().setImageBitmap(bitmap);
                }
                return;
            }
            default: {
                AppCompatImageView imgTemplate = (AppCompatImageView) target;
                if (bitmap != null) {
                    imgTemplate.setImageBitmap(bitmap);
                }
            }
        }
    }

    @Override
    public final void onAdClosed() {
        switch (kind) {
            case 1: {
                ToolbarMenuListener listener = (ToolbarMenuListener) target;
                PhotoEditorActivity.startSaving(listener.activity);
                return;
            }
            default: {
                GameListActivity.VideoAdHost videoAdHost = (GameListActivity.VideoAdHost) target;
                Objects.requireNonNull(videoAdHost);
                // new Handler() uses the calling thread's looper, and the AdTask built with 2 runs
                // 100 ms after the ad closes instead of at once.
                new Handler().postDelayed(new AdTask(videoAdHost, 2), 100L);
            }
        }
    }

    public CallbackAdapter(AppCompatImageView imageView) {
        this.kind = 7;
        this.target = imageView;
    }

    public CallbackAdapter(ToolbarMenuListener listener) {
        this.kind = 1;
        this.target = listener;
    }

    public CallbackAdapter(GameListActivity.VideoAdHost videoAdHost) {
        this.kind = 2;
        this.target = videoAdHost;
    }

    public CallbackAdapter(Format format) {
        this.kind = 4;
        this.target = format;
    }

    public CallbackAdapter(WeakReference imageViewRef) {
        this.kind = 6;
        this.target = imageViewRef;
    }

    public CallbackAdapter(s9.b_2 decoder) {
        this.kind = 5;
        this.target = decoder;
    }
}
