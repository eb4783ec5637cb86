/*
 * Glide fetcher that makes a Bitmap from an XML drawable stored in the app's assets. loadData
 * opens the model's previewPath, parses it with an XmlPullParser, and inflates it through
 * DrawableInflater. It then draws the drawable onto an ARGB_8888 bitmap sized to the drawable's
 * bounds. Every outcome is reported through the callback: a missing context, a model that is not
 * expired, and IO or XML errors each end in onLoadFailed.
 */
package app.image3;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import svg.DrawableInflater;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import lantelix.ShopStickerTiming;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AssetDrawableFetcher implements DataFetcher<Bitmap> {

    public final ShopStickerTiming      model;
    /**
     * Held weakly so a queued load does not keep the Context alive; a collected Context makes the
     * load fail instead.
     */
    public       WeakReference<Context> contextRef;

    public AssetDrawableFetcher(WeakReference<Context> contextRef, ShopStickerTiming model) {
        this.model = model;
        this.contextRef = contextRef;
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super Bitmap> callback) {
        // If the context is missing or collected, the load fails.
        if (contextRef == null) {
            callback.onLoadFailed(new IOException("Context unavailable"));
            return;
        }
        Context context = contextRef.get();
        if (context == null) {
            callback.onLoadFailed(new IOException("Context unavailable"));
            return;
        }
        AssetManager assets = context.getAssets();
        // Only expired models are loaded. For any other model the load fails.
        if (model.expired) {
            InputStream inputStream = null;
            try {
                //加载Assets本地图片资源
                inputStream = assets.open(model.previewPath);
                XmlPullParser parser = android.util.Xml.newPullParser();
                // A null encoding lets the parser detect the encoding from the XML itself.
                parser.setInput(inputStream, null);

                Drawable drawable = DrawableInflater.inflate(parser, true);
                Rect bounds = drawable.copyBounds();
                // The bitmap size comes from the bounds the inflater set, e.g. bounds 0,0–48,48
                // give a 48×48 bitmap.
                Bitmap bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.draw(canvas);

                callback.onDataReady(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                callback.onLoadFailed(e);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                callback.onLoadFailed(e);
            } finally {
                if (inputStream != null) {
                    try {
                        // A close error is ignored so that it cannot replace the result already
                        // sent to the callback.
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } else {
            callback.onLoadFailed(new IOException("Model is not expired"));
        }
    }

    /**
     * Nothing to release here, because loadData closes its stream in its own finally block.
     */
    @Override
    public void cleanup() {
    }

    @Override
    public DataSource getDataSource() {
        // LOCAL tells Glide the data came from the device, not from the network.
        return DataSource.LOCAL;
    }

    /**
     * Loads run synchronously inside loadData, so there is nothing to interrupt.
     */
    @Override
    public void cancel() {
    }


    @Override
    public Class<Bitmap> getDataClass() {
        return Bitmap.class;
    }

}
