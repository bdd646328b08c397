package app.alerts2

import app.support.DistanceText

/**
 * Wraps street-name abbreviation as a function object for map calls.
 */
object StreetNameTransform : (String) -> String {
    override fun invoke(street: String) = DistanceText.abbreviateStreetNames(street)
}
