/*
 * Immutable, serializable 3D point with Euclidean distance helpers.
 */
package com.privobex.app.utils

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import kotlin.math.hypot

@Keep
@Serializable
data class Point3D(val x: Double, val y: Double, val z: Double) {

	/**
	 * Nested hypot calls avoid overflow in intermediate squares, e.g. (0,0,0) to (1,2,2) gives
	 * 3.0.
	 */
	fun distanceTo(other: Point3D): Double = hypot(hypot(x - other.x, y - other.y), z - other.z)

	/**
	 * Skips the square root, so it is cheaper for ordering by distance.
	 */
	fun distanceToSq(other: Point3D): Double = (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z)
}
