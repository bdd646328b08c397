package com.privobex.app.utils

import androidx.annotation.Keep

@Keep
data class Polygon(val points: List<Point>) {

	// Info:  Determine if the point is in the polygon.

	// Raycasting algorithm
	public fun isInside(pt: Point): Boolean {
		var oddNodes = false

		// Only consecutive pairs form edges, so the list must repeat its first point at the end.
		for (i in 0..points.size - 2)
			if (points[i].y > pt.y != points[i + 1].y > pt.y)
				if (pt.x < (points[i].x - points[i + 1].x) * (pt.y - points[i + 1].y) / (points[i].y - points[i + 1].y) + points[i + 1].x)
					oddNodes = !oddNodes

		return oddNodes
	}
}
