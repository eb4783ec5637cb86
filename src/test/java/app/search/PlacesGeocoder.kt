package app.search

import android.location.Address
import android.location.Geocoder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Robolectric's ShadowGeocoder keeps its answer per Geocoder, and the gallery makes a new Geocoder for each
 * photo: this shadow gives every Geocoder the same addresses.
 */
@Implements(Geocoder::class)
class PlacesGeocoder {
    companion object {
        @JvmStatic
        var places: List<Address> = emptyList()

        @JvmStatic
        @Implementation
        fun isPresent(): Boolean = true
    }

    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = places.take(maxResults)
}
