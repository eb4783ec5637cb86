/*
 * Acts as the callback of its child requests for one uri. Each child finish raises a shared
 * counter, the counter becomes a percentage of children done, and the group finishes itself when
 * that reaches 100.
 */
package app.filter;

import android.net.Uri;
import android.util.JsonWriter;

import app.pipeline.PipelineCallback;
import app.pipeline.PipelineRequest;
import com.fenvaro.photos.imageprocs.ProcessStage;
import image.pool.BitmapHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Group of requests for one uri. It calls notifyFinish() once every child has reported onFinish.
 */
public class GroupTask<R extends PipelineRequest> extends PipelineRequest<ProcessStage, BitmapHolder, R>
        implements PipelineCallback, Iterable<R> {

    public final ArrayList<R> children = new ArrayList<>();

    public final Uri uri;

    public AtomicInteger finishedCount = new AtomicInteger(0);

    public GroupTask(ProcessStage config, Uri uri) {
        super(config);
        this.uri = uri;
    }

    @Override
    public void onStart(PipelineRequest request) {

    }

    @Override
    public void onFinish(PipelineRequest request) {
        // Integer division over the current child count: with 3 children the finishes give 33, 66
        // and 100, so all children must be added before the first one finishes.
        int progress = finishedCount.incrementAndGet() * 100 / children.size();
        sendProgress(progress);
        if (progress == 100) {
            notifyFinish();
        }
    }

    public void addAllChildren(List<R> children) {
        for (R child : children) {
            addChild(child);
        }
    }

    public void addChild(R child) {
        // Only ComputeTask children get this group as owner; other types are just stored.
        if (child instanceof ComputeTask) {
            ((ComputeTask) child).owner = this;
        }
        children.add(child);
    }

    @Override
    public Iterator<R> iterator() {
        return children.iterator();
    }

    @Override
    public void serialize(JsonWriter writer) {

    }
}
