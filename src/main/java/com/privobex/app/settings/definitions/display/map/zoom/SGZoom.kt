/*
 * Holds the map zoom settings: an auto-zoom switch, a mode choice and three distance groups. The
 * getAdjusted methods read the mode on each call. They return either the police alert distances or
 * this group's own custom distances, so callers get values in meters from whichever source is
 * active.
 */
package com.privobex.app.settings.definitions.display.map.zoom

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.common.BaseSettingsDefinition
import com.privobex.app.settings.definitions.common.SGDistance
import com.privobex.app.settings.definitions.display.map.SGMap
import app.settings.SettingsAccessor
import app.settings.groups2.ZoomPage

class SGZoom(
    parent: SGMap
) : BaseSG<SGMap>(parent) {

    override val name: String
        get() = "zoom"

    override fun getTitle(acc: SettingsAccessor): String = "Map zoom"

    override fun getWidget(acc: SettingsAccessor) = ZoomPage()

    /**
     * Lists the five children in a fixed order; a new child setting must be added here as well as
     * declared below.
     */
    override fun getAll(acc: SettingsAccessor): List<BaseSettingsDefinition<SGZoom>> = listOf(
        autoZoom,
        mode,
        front,
        back,
        side
    )

    /**
     * The when has no else branch, so a new Value constant needs a new branch here and in the two
     * methods below.
     */
    fun getAdjustedBackValueM(acc: SettingsAccessor): Double {
        return when (mode.getValue(acc)) {
            SVZoomMode.Value.SAME_AS_POLICE -> AppSettings.crowdSourced.police.distances.back.getValueM(acc)
            SVZoomMode.Value.CUSTOM -> back.getValueM(acc)
        }
    }

    fun getAdjustedFrontValueM(acc: SettingsAccessor): Double {
        return when (mode.getValue(acc)) {
            // Unlike back and side, front uses the police front-or-same-street distance.
            SVZoomMode.Value.SAME_AS_POLICE -> AppSettings.crowdSourced.police.distances.getFrontOrSameStreetValueM(acc)
            SVZoomMode.Value.CUSTOM -> front.getValueM(acc)
        }
    }

    fun getAdjustedSideValueM(acc: SettingsAccessor): Double {
        return when (mode.getValue(acc)) {
            SVZoomMode.Value.SAME_AS_POLICE -> AppSettings.crowdSourced.police.distances.side.getValueM(acc)
            SVZoomMode.Value.CUSTOM -> side.getValueM(acc)
        }
    }

    val autoZoom = SVAutoZoom(this)
    val mode = SVZoomMode(this)
    /**
     * Each distance group gets a name, a number and a factory that builds the unit-specific value
     * from a parent and MeasurementUnits.
     */
    val front = SGDistance(this, "front", 5000.0) { p, u -> SVDistanceAhead(p, u) }
    val back = SGDistance(this, "back", 1500.0) { p, u -> SVDistanceBehind(p, u) }
    val side = SGDistance(this, "side", 750.0) { p, u -> SVDistanceBeside(p, u) }
}
