/*
 * Holds, in final fields, a throwable together with the subscriber and event object passed
 * alongside it.
 */
package app.media.cache;

public final class FailureInfo {
    public final Throwable error;
    public final Object event;
    public final Object subscriber;

    public FailureInfo(EventBusHolder bus, Throwable error, Object subscriber, Object event) {
        this.error = error;
        this.subscriber = subscriber;
        this.event = event;
    }
}
