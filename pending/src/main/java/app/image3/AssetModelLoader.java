package app.image3;

import android.content.Context;

import load.LoadOptions;

import java.lang.ref.WeakReference;

import loader.ModelLoader;

import lantelix.ShopStickerTiming;

import key.AssetKey;

public class AssetModelLoader implements ModelLoader {
    public WeakReference<Context> contextRef;

    public AssetModelLoader(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    @Override
    public ModelLoader.LoadData buildLoadData(Object source, int width, int height, LoadOptions options) {
        // Any source that is not a ShopStickerTiming throws ClassCastException here.
        ShopStickerTiming model = (ShopStickerTiming) source;
        // The cache key is built from assetKey alone, so models with equal assetKey share a cache
        // entry.
        return new ModelLoader.LoadData<>(new AssetKey(model.assetKey), new AssetDrawableFetcher(contextRef, model));
    }

    @Override
    public boolean matchesModel(Object model) {
        // This accepts every model, so the loader must only be registered for ShopStickerTiming.
        return true;
    }


}
