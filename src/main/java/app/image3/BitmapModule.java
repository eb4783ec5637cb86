/*
 * Registers with Glide, after any existing loaders, a loader from ShopStickerTiming models to
 * Bitmaps that textStyleHelper.BitmapLoaderFactory builds from the given context.
 */
package app.image3;

import android.content.Context;
import android.graphics.Bitmap;

import app.glide.module.AbstractComponentRegistrar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

import lantelix.ShopStickerTiming;

public class BitmapModule extends AbstractComponentRegistrar {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.append(ShopStickerTiming.class, Bitmap.class, new textStyleHelper.BitmapLoaderFactory(context));
    }
}
