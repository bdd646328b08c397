/*
 * One radar frame: its timestamp, used for ordering, and its tile path.
 */
package com.privobex.app.support.tiles.rainviewer

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class RvRootTilesLocation(
    val time: Long,
    val path: String
)
