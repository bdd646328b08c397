/*
 * Pairs a location fix with optional road-matching data. It exposes the fix's fields directly and
 * reads the street name and native speed limit from the matched edge.
 */
package com.privobex.app.utils

import androidx.annotation.Keep

import com.privobex.app.support.RoadGraph

import app.settings.SettingsAccessor

import kotlinx.serialization.Serializable

@Keep
@Serializable
data class DriverInfo(
    val locationFix: LocationFix,
    val alteLio: AlteLioData?,
) {
    val accuracyM: Double get() = this.locationFix.accuracyM

    val altitudeM: Double get() = this.locationFix.altitudeM

    val bearingRad: Double get() = this.locationFix.bearingRad

    val position: Coord get() = this.locationFix.position

    val speedMps: Double get() = this.locationFix.speedMps

    val ts: Long get() = this.locationFix.ts

    /**
     * Returns null when alteLio is absent, when it has no edge or when the edge has no name.
     */
    val streetName: String? get() {
        val edge: RoadGraph.IsolatedEdge? = this.alteLio?.edge
        return edge?.streetName
    }

    /**
     * The safe-call chain returns null instead of calling the edge when alteLio or its edge is
     * missing.
     */
    fun getMaxSpeedNative(acc: SettingsAccessor): Int? {
        return this.alteLio?.edge?.getMaxSpeedNative(acc)
    }
}
