package device

/** Whether the device gets the gift entry. */
object DeviceCheckUtils {
    @JvmStatic
    fun isSupported(): Boolean = true

    @JvmStatic
    fun isGiftSupported(): Boolean = isSupported()

    /** Whether the layout runs right to left. */
    @JvmStatic
    fun isRtl(context: android.content.Context): Boolean = promotion.PromotionUtils.isRtl(context)
}
