package poster;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import java.util.concurrent.ExecutionException;

import app.filter.ComputeTask;

/**
 * Loads the picture of a poster background or a splicing cover (an asset, file or content path)
 * on the pipeline's worker and hands the drawable to its callback (the layer).
 */
public class TextLayer extends ComputeTask<Drawable> {
    public final Context context;
    public final String text;
    public final int kind;
    public int layoutWidth;
    public int maxHeight;

    public TextLayer(Context context, String text, int kind) {
        this.context = context;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public Drawable compute() {
        FutureTarget<Drawable> target = Glide.with(context).asDrawable().load(text).submit();
        try {
            return target.get();
        } catch (ExecutionException | InterruptedException e) {
            return null;
        }
    }
}
