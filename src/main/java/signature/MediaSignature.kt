package signature

import com.bumptech.glide.load.Key
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Glide cache key of a media item: a change of type, modification time or orientation makes a new
 * thumbnail.
 */
class MediaSignature(private val mimeType: String?, private val dateModified: Long, private val orientation: Int) : Key {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ByteBuffer.allocate(12).putLong(dateModified).putInt(orientation).array())
        messageDigest.update((mimeType ?: "").toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean =
        other is MediaSignature && other.mimeType == mimeType && other.dateModified == dateModified && other.orientation == orientation

    override fun hashCode(): Int = ((mimeType?.hashCode() ?: 0) * 31 + dateModified.hashCode()) * 31 + orientation
}
