/*
 * Holds one search or grouping result (year, month, a count, a list of media items, address parts,
 * a title and the search text) and lets it be sorted, compared and passed in a Parcel. Sorting
 * through compareTo puts larger counts first. The Parcel form carries the year, month, count, the
 * five address fields, title and searchText, which writeToParcel and SearchResultCreator write and
 * read in the same fixed order.
 */
package com.fenvaro.photos.gallery.data.bean

import android.os.Parcel
import android.os.Parcelable

class SearchResult(
    @JvmField var year: String? = null,
    @JvmField var month: String? = null,
    @JvmField var count: Int = 0,
    @JvmField val list: MutableList<MediaItem> = mutableListOf(),
    @JvmField var address: String? = null,
    @JvmField var admin: String? = null,
    @JvmField var locality: String? = null,
    @JvmField var thoroughfare: String? = null,
    @JvmField var countryName: String? = null,
    @JvmField var title: String? = null,
    @JvmField var searchText: String? = null
) : Comparable<SearchResult>, Parcelable {


    class SearchResultCreator : Parcelable.Creator<SearchResult> {
        /**
         * Reads the fields back in exactly the order writeToParcel wrote them. Adding or
         * reordering a field in one method but not the other shifts every later value.
         */
        override fun createFromParcel(source: Parcel): SearchResult {
            return SearchResult().apply {
                year = source.readString()
                month = source.readString()
                count = source.readInt()
                address = source.readString()
                admin = source.readString()
                locality = source.readString()
                thoroughfare = source.readString()
                countryName = source.readString()
                title = source.readString()
                searchText = source.readString()
            }
        }

        override fun newArray(size: Int): Array<SearchResult?> {
            return arrayOfNulls(size)
        }

    }

    override fun compareTo(other: SearchResult): Int {
        // Compares the other count against this one, which reverses the natural order. With counts
        // 5 and 3, the result with 5 sorts first.
        return other.count.compareTo(count)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(year)
        dest.writeString(month)
        dest.writeInt(count)
        dest.writeString(address)
        dest.writeString(admin)
        dest.writeString(locality)
        dest.writeString(thoroughfare)
        dest.writeString(countryName)
        dest.writeString(title)
        dest.writeString(searchText)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else {
            if (other is SearchResult) {
                // Two results are equal only when every field matches, and the list is compared
                // element by element.
                year == other.year
                        && month == other.month
                        && count == other.count
                        && list == other.list
                        && address == other.address
                        && admin == other.admin
                        && locality == other.locality
                        && thoroughfare == other.thoroughfare
                        && countryName == other.countryName
                        && title == other.title
                        && searchText == other.searchText
            } else false
        }
    }

    override fun hashCode(): Int {
        // Combines the same fields that equals compares, with each null field counting as 0, using
        // the usual multiply-by-31 step, so equal results give equal hash codes.
        var result = year?.hashCode() ?: 0
        result = 31 * result + (month?.hashCode() ?: 0)
        result = 31 * result + count
        result = 31 * result + list.hashCode()
        result = 31 * result + (address?.hashCode() ?: 0)
        result = 31 * result + (admin?.hashCode() ?: 0)
        result = 31 * result + (locality?.hashCode() ?: 0)
        result = 31 * result + (thoroughfare?.hashCode() ?: 0)
        result = 31 * result + (countryName?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (searchText?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SearchResult(" +
                "mYear=$year, " +
                "mMonth=$month, " +
                "mCount=$count, " +
                "mList=$list, " +
                "mAddress=$address, " +
                "mAdmin=$admin, " +
                "mLocality=$locality, " +
                "mThoroughfare=$thoroughfare, " +
                "mCountryName=$countryName, " +
                "mTitle=$title, " +
                "mSearchText=$searchText" +
                ")"
    }

    companion object {
        /**
         * Exposed as a static field so the Android Parcelable machinery can find CREATOR on the
         * class.
         */
        @JvmField
        val CREATOR = SearchResultCreator()
    }

}
