/*
 * Video item with an optional featured label; both constructors delegate to VideoItem.
 */
package com.fenvaro.photos.gallery.data.bean

class FeaturedVideoItem : VideoItem {
    @JvmField
    var featuredLabel: String? = null

    constructor(dimensionSize: Int) : super(dimensionSize)

    constructor(data: VideoItem) : super(data)
}
