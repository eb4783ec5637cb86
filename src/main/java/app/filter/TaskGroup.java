/*
 * Owns a set of child requests and merges their progress and finish reports into one value sent
 * through sendProgress. onProgress sends the lowest child progress, while onFinish sends the share
 * of children finished. Unlike GroupTask, this group never calls notifyFinish itself.
 */
package app.filter;

import android.os.Build;
import android.util.JsonWriter;

import app.pipeline.PipelineCallback;
import app.pipeline.PipelineRequest;
import app.pipeline.ProgressListener;
import com.fenvaro.photos.imageprocs.ProcessStage;
import image.pool.BitmapHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskGroup<T extends PipelineRequest> extends PipelineRequest<ProcessStage, BitmapHolder, T>
        implements Iterable<T>, PipelineCallback, ProgressListener {

    public final ArrayList<T> children = new ArrayList<>();

    /**
     * Latest progress per child, set to 0 by addChild.
     */
    public final Map<T, Integer> childProgress = new HashMap<>();

    public AtomicInteger completedCount = new AtomicInteger(0);

    public TaskGroup(ProcessStage config) {
        super(config);
    }

    @Override
    public void onStart(PipelineRequest request) {

    }

    // The group's progress is the lowest progress among its children.
    @Override
    public synchronized void onProgress(PipelineRequest request, int progress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // replace only updates existing keys, while the older branch also inserts an unknown
            // request; either way the minimum below reads children only.
            childProgress.replace((T) request, progress);
        } else {
            childProgress.remove(request);
            childProgress.put((T) request, progress);
        }
        // Starts at 100 so the loop keeps the minimum: children at 40, 80 and 100 give 40, and no
        // children give 100.
        int sumPro = 100, temp;
        for (T child : children) {
            temp = childProgress.get(child);
            if (temp < sumPro) {
                sumPro = temp;
            }
        }
        sendProgress(sumPro);
    }

    @Override
    public synchronized void onFinish(PipelineRequest request) {
        // Integer share of children done: 2 of 4 gives 50. This can interleave with the
        // minimum-based values that onProgress sends.
        int progress = completedCount.incrementAndGet() * 100 / children.size();
        sendProgress(progress);
    }

    public void addAllChildren(List<T> children) {
        for (T child : children) {
            addChild(child);
        }
    }

    public void addChild(T child) {
        // Only PresetTask and GroupTask children get this group as owner; every child gets a
        // progress entry.
        if (child instanceof PresetTask) {
            ((PresetTask) child).owner = this;
        } else if (child instanceof GroupTask) {
            ((GroupTask) child).owner = this;
        }
        childProgress.put(child, 0);
        children.add(child);
    }

    @Override
    public Iterator<T> iterator() {
        return children.iterator();
    }

    @Override
    public void serialize(JsonWriter writer) {

    }
}
