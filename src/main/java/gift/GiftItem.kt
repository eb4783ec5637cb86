package gift

/** One entry of the promotion gift list. */
class GiftItem(var packageName: String? = null, var title: String? = null)
