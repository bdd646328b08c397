/*
 * Groups the map overlay settings under the name overlays: a combine switch plus the heat map,
 * weather and traffic switches. allOverlays yields only the three overlay switches, which the
 * overlay and combine logic iterate to turn others off, while getAll lists combine first and then
 * those three.
 */
package com.privobex.app.settings.definitions.display.map.overlays

import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.common.BaseSVSwitch
import com.privobex.app.settings.definitions.display.map.SGMap
import app.settings.SettingsAccessor
import app.settings.groups2.OverlaysPage

class SGOverlays(parent: SGMap) : BaseSG<SGMap>(parent) {
    override val name get() = "overlays"
    override fun getTitle(acc: SettingsAccessor) = "Map overlays"
    override fun getWidget(acc: SettingsAccessor) = OverlaysPage()

    val combine = SVCombineOverlays(this)
    val heatmap = SVHeatmapOverlay(this)
    val weather = SVWeatherOverlay(this)
    val traffic = SVTrafficOverlay(this)

    val allOverlays: Sequence<BaseSVOverlay> get() = sequenceOf(heatmap, weather, traffic)
    override fun getAll(acc: SettingsAccessor): List<BaseSVSwitch<SGOverlays>> = listOf(combine) + allOverlays.toList()
}
