/*
 * Final-stage pipeline request that yields a Uri and holds a key, an EditorHost, a BoundsMapper
 * and SaveOptions for its processor; serialize writes nothing.
 */
package app.filter;

import android.net.Uri;
import android.util.JsonWriter;

import app.pipeline.PipelineRequest;
import com.fenvaro.photos.imageprocs.ProcessStage;
import com.fenvaro.photos.imageprocs.SaveOptions;

public class FinalTask extends PipelineRequest<ProcessStage, Uri, Void> {

    public final String key;

    public final SaveOptions config2;

    /**
     * The only non-final field, so the host can be swapped after construction.
     */
    public EditorHost filterChain;

    public final BoundsMapper preset;

    public FinalTask(String key, EditorHost filterChain, BoundsMapper preset, SaveOptions config2) {
        super(ProcessStage.Final);
        this.key = key;
        this.filterChain = filterChain;
        this.preset = preset;
        this.config2 = config2;
    }

    @Override
    public void serialize(JsonWriter writer) {

    }
}
