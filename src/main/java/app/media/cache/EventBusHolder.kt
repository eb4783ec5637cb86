/*
 * Every accessor returns EventBus.getDefault(), the one default bus of the process, so registering
 * through one accessor and posting through another still meet.
 */
package app.media.cache

import org.greenrobot.eventbus.EventBus

/**
 * The gallery's event bus: EventBus's default instance.
 */
object EventBusHolder {
    @JvmStatic
    fun getDefault(): EventBus = EventBus.getDefault()

    @JvmStatic
    fun bus(): EventBus = EventBus.getDefault()

    @JvmStatic
    fun eventBus(): EventBus = EventBus.getDefault()

    @JvmStatic
    fun get(): EventBus = EventBus.getDefault()

    @JvmStatic
    fun getBus(): EventBus = EventBus.getDefault()
}
