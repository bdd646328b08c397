/*
 * Bundles a RoadGraph.IsolatedEdge and a RoadGraph.IsolatedStreet into one immutable,
 * kotlinx-serializable value.
 */
package com.privobex.app.utils

import androidx.annotation.Keep
import com.privobex.app.support.RoadGraph
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class AlteLioData(
	val edge: RoadGraph.IsolatedEdge,
	val street: RoadGraph.IsolatedStreet
)
