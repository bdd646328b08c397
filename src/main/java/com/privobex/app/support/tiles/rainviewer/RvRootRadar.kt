/*
 * Groups radar frames into past and nowcast lists that RvRootObject combines for display.
 */
package com.privobex.app.support.tiles.rainviewer

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class RvRootRadar(
    val past: List<RvRootTilesLocation>,
    val nowcast: List<RvRootTilesLocation>
)
