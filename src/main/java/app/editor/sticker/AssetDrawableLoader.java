/*
 * Loads a sticker's preview as a Drawable inside a ComputeTask, choosing one of two paths from the
 * sticker's expired flag. When expired is set, previewPath is opened from the app's assets and
 * parsed as XML by DrawableInflater. Otherwise Glide loads previewPath at 450x450 and compute
 * blocks on the future. On either path a failure is printed and compute returns null.
 */
package app.editor.sticker;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

import app.filter.ComputeTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;

import svg.DrawableInflater;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AssetDrawableLoader extends ComputeTask {
    public final EditorSticker sticker;
    public Context context;
    /**
     * Taken from the context once in the constructor and reused by each compute call.
     */
    public AssetManager assets;

    public AssetDrawableLoader(Context context, EditorSticker filterSource) {
        this.sticker = filterSource;
        this.context = context;
        this.assets = context.getAssets();
    }

    @Override
    public Object compute() {
        Drawable drawable = null;
        if (sticker.expired) {
            try (InputStream input = assets.open(sticker.previewPath)) {
                XmlPullParser parser = Xml.newPullParser();
                // A null encoding lets the parser detect the charset from the stream itself.
                parser.setInput(input, null);
                drawable = DrawableInflater.inflate(parser, true);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
        } else {
            RequestOptions requestOptions = new RequestOptions()
                    .override(450, 450);
            String url = sticker.previewPath;
            FutureTarget<Drawable> future = Glide.with(context)
                    .asDrawable()
                    .load(url)
                    .apply(requestOptions)
                    .submit();
            try {
                // Blocks the calling thread until Glide finishes or fails the load.
                drawable = future.get();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return drawable;
    }
}
