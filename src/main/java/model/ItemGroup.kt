package model

/**
 * One entry of a grouped media list (a day header, a media item, the search header); date is the
 * time the entry stands for, in milliseconds.
 */
interface ItemGroup {
    var date: Long
}
