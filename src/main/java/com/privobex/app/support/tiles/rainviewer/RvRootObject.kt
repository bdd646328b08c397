/*
 * Deserialized radar index; the lazy frame list holds the newest past frame, if any, then every
 * nowcast frame by ascending time.
 */
package com.privobex.app.support.tiles.rainviewer

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class RvRootObject(
    val generated: Long,
    val host: String,
    val radar: RvRootRadar
) {

    val activeTilesLocations by lazy {
        val past = radar.past.maxByOrNull { it.time }

        listOfNotNull(past) + radar.nowcast.sortedBy { it.time }
    }
}
