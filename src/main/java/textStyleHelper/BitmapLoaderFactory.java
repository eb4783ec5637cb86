/*
 * Gives Glide a loader that turns ShopStickerTiming models into Bitmaps. Each build call creates a
 * new AssetModelLoader that holds the one application context through a weak reference, and
 * teardown has nothing to release.
 */
package textStyleHelper;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.lang.ref.WeakReference;

import app.image3.AssetModelLoader;
import lantelix.ShopStickerTiming;

/** Makes the loaders that draw a sticker's asset XML drawable into a Bitmap (registered by app.image3.BitmapModule). */
public class BitmapLoaderFactory implements ModelLoaderFactory<ShopStickerTiming, Bitmap> {
    private final Context context;

    public BitmapLoaderFactory(Context context) {
        // Keeps the application context rather than the caller's, so the factory does not hold on
        // to an activity.
        this.context = context.getApplicationContext();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public ModelLoader<ShopStickerTiming, Bitmap> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new AssetModelLoader(new WeakReference<>(context));
    }

    @Override
    public void teardown() {
    }
}
