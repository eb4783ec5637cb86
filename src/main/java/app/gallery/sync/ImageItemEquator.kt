/*
 * Lets the sequence comparator match images through their equals method; hash returns zero, so
 * every item shares one hash value.
 */
package app.gallery.sync

import com.fenvaro.photos.gallery.data.bean.ImageItem
import org.apache.commons.collections4.Equator

class ImageItemEquator : Equator<ImageItem> {
    override fun hash(o: ImageItem?): Int {
        return 0
    }

    override fun equate(o1: ImageItem?, o2: ImageItem?): Boolean {
        return if (o1 != null && o2 != null) {
            o1 == o2
        } else {
            o1 == null && o2 == null
        }
    }
}
