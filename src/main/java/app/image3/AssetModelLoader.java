/*
 * Glide model loader that pairs each ShopStickerTiming model with an AssetDrawableFetcher sharing
 * this loader's weak Context reference.
 */
package app.image3;

import android.content.Context;

import com.bumptech.glide.load.Options;

import java.lang.ref.WeakReference;

import com.bumptech.glide.load.model.ModelLoader;

import lantelix.ShopStickerTiming;

import com.bumptech.glide.signature.ObjectKey;

public class AssetModelLoader implements ModelLoader {
    public WeakReference<Context> contextRef;

    public AssetModelLoader(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    @Override
    public ModelLoader.LoadData buildLoadData(Object source, int width, int height, Options options) {
        // handles() accepts every model, so any source that is not a ShopStickerTiming fails this
        // cast with a ClassCastException.
        ShopStickerTiming model = (ShopStickerTiming) source;
        // The cache key is built from previewPath alone, so models with equal previewPath share a cache
        // entry.
        return new ModelLoader.LoadData<>(new ObjectKey(model.previewPath), new AssetDrawableFetcher(contextRef, model));
    }

    @Override
    public boolean handles(Object model) {
        return true;
    }


}
