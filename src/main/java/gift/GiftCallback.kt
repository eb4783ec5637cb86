package gift

/** Told when the promotion gift list is loaded; true when it was handled. */
interface GiftCallback {
    fun onGiftListLoaded(giftList: ArrayList<GiftItem>): Boolean
}
