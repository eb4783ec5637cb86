/*
 * Receives progress values that a pipeline request posts on the main thread.
 */
package app.pipeline;

public interface ProgressListener {
    void onProgress(PipelineRequest req, int progress);
}
