/*
 * Image item with an optional featured label; both constructors delegate to ImageItem.
 */
package com.fenvaro.photos.gallery.data.bean

class FeaturedImageItem : ImageItem {
    @JvmField
    var featuredLabel: String? = null

    constructor(dimensionSize: Int) : super(dimensionSize)

    constructor(data: ImageItem) : super(data)
}
