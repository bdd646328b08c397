/*
 * Holds a serializable map line and derives a Base64 MD5 fingerprint from its points, color id and
 * style name, so zIndex never changes the hash.
 */
package com.privobex.app.support.alerts

import android.util.Base64
import androidx.annotation.Keep
import com.privobex.app.utils.Coord
import app.support.LineStyle
import java.security.MessageDigest
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class MapTrace(
    val points: List<Coord>,
    val colorId: Int,
    val style: LineStyle,
    val zIndex: Double
) {
    /** Base64 MD5 digest of the points, [colorId] and [style]. */
    val hash: String get() {
        // Points round to five decimals, so closer coordinates give equal keys; e.g. point (1.5,
        // 2.25) with colorId 3 gives "1.50000_2.25000|3|" plus the style name.
        val key = "${points.joinToString(",") { String.format("%.5f_%.5f", it.lat, it.lon) }}|$colorId|${style.name}"
        return MessageDigest.getInstance("MD5")
            .digest(key.toByteArray(Charsets.UTF_8))
            .let { Base64.encodeToString(it, Base64.NO_WRAP) }
    }
}
