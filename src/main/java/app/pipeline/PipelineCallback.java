/*
 * Receives start and finish notifications for a pipeline request.
 */
package app.pipeline;

public interface PipelineCallback {
    void onStart(PipelineRequest request);
    void onFinish(PipelineRequest request);
}
