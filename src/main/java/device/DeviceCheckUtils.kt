package device

/** Whether the device gets the gift entry. */
object DeviceCheckUtils {
    @JvmStatic
    fun isSupported(): Boolean = true

    @JvmStatic
    fun isGiftSupported(): Boolean = isSupported()
}
