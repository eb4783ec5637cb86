package image.pool;

import android.net.Uri;
import android.util.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;

import app.filter.ResultCallback;
import app.pipeline.PipelineRequest;

/**
 * The edit history of one image. Each saved result is a step; the newest step sits at index 0 and
 * the loaded original is the last one. position counts the steps undone: 0 shows the newest step,
 * and it may grow up to getHistorySize() - 1 (the original). Saving a new step while steps are
 * undone drops those steps first.
 */
public class ImageEffect {

    public final BitmapPool pool;
    public final ImageCache.EntryRegistry registry;
    public final ArrayList<BitmapHolder> history = new ArrayList<>();
    public int position = 0;

    public ImageEffect(BitmapPool pool, ImageCache.EntryRegistry registry) {
        this.pool = pool;
        this.registry = registry;
    }

    /**
     * A new, empty result for request, drawing its copies from this image's pool.
     */
    public BitmapHolder createResult(PipelineRequest request, Uri uri) {
        BitmapHolder holder = new BitmapHolder(request, uri);
        holder.pool = pool;
        return holder;
    }

    /**
     * The loaded image, before any edit; null until it is loaded.
     */
    public synchronized BitmapHolder getOriginal() {
        return history.isEmpty() ? null : history.get(history.size() - 1);
    }

    public synchronized void saveResult(BitmapHolder holder) {
        while (position > 0 && !history.isEmpty()) {
            BitmapHolder undone = history.remove(0);
            position--;
            if (undone != holder) {
                undone.recycleToPool();
            }
        }
        position = 0;
        // A history step stays out of the pool: a layer that shows it and later moves on to
        // another step must not recycle it, so undo and redo can show it again.
        holder.cached = true;
        history.add(0, holder);
        registry.purge();
    }

    public synchronized int getHistorySize() {
        return history.size();
    }

    public synchronized BitmapHolder getCurrent() {
        return position < history.size() ? history.get(position) : null;
    }

    public synchronized BitmapHolder getBitmapHolder(int index) {
        return index < history.size() ? history.get(index) : null;
    }

    /**
     * Steps back once (never past the original) and hands the step now current to the callback of
     * the request that made it, so the image shows it.
     */
    public void undo() {
        BitmapHolder current;
        synchronized (this) {
            if (position < history.size() - 1) {
                position++;
            }
            current = getCurrent();
        }
        if (current != null && current.source != null) {
            ResultCallback callback = current.source.callback;
            if (callback != null) {
                callback.onResult(current);
            }
        }
    }

    /**
     * Puts holder in place of the loaded original (the first step of the history).
     */
    public synchronized void setSource(BitmapHolder holder) {
        if (history.isEmpty()) {
            history.add(holder);
        } else {
            history.set(history.size() - 1, holder);
        }
    }

    /**
     * Writes "PRESETS": the requests that made each step from the original up to the current one,
     * oldest first, so that replaying them rebuilds the current image.
     */
    public synchronized void serialize(JsonWriter writer) throws IOException {
        writer.name("PRESETS");
        writer.beginArray();
        for (int i = history.size() - 1; i >= position; i--) {
            BitmapHolder holder = history.get(i);
            if (holder.source != null) {
                holder.source.serialize(writer);
            }
        }
        writer.endArray();
    }

    public synchronized void release() {
        for (BitmapHolder holder : history) {
            holder.recycleToPool();
            holder.destroyed = true;
        }
        history.clear();
        position = 0;
    }

    /**
     * Hands this image's steps to element: undo and redo of the image show them there.
     */
    public synchronized void bindElement(ResultCallback element) {
        for (BitmapHolder holder : history) {
            if (holder.source != null) {
                holder.source.callback = element;
            }
        }
    }
}
