/*
 * Empty class whose companion holds one nullable instance, visible to Java as a static field.
 */
package app.media2

class InstanceHolder {
    companion object {
        @JvmField
        var INSTANCE: InstanceHolder? = null
    }
}
