/*
 * Groups the four heat-map settings under one settings group. getAll returns opacity, transparent
 * threshold, color map and dilation, in that order. getWidget returns a GroupPref with the
 * heat-map icon, whose lambda builds a new TitledSettingsGroup fragment each time it is called.
 */
package com.privobex.app.settings.definitions.heat_map

import android.os.Bundle
import app.settings.SettingsAccessor
import app.settings.groups2.GroupPref
import app.settings.screens.TitledSettingsGroup
import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.common.BaseSV

class SGHeatMap(parent: AppSettings): BaseSG<AppSettings>(parent) {
	val opacity = SVOpacity(this)
	val transparentThreshold = SVTransparentThreshold(this)
	val colorMap = SVColorMap(this)
	val dilation = SVDilation(this)

	override fun getAll(acc: SettingsAccessor): List<BaseSV<*, *, SGHeatMap>> = listOf(opacity, transparentThreshold, colorMap, dilation)

	override val name get() = "heat_map"
	override fun getTitle(acc: SettingsAccessor) = "Heat map"

	override fun getWidget(acc: SettingsAccessor) =
		GroupPref(this, R.drawable.ic_settings_heatmap) {
			val fragment = TitledSettingsGroup()
			val bundle = Bundle()
			// The fragment receives this group's key and a title string; that title differs from
			// the one getTitle returns.
			bundle.putString("groupKey", key)
			bundle.putString("title", "Heat map options")
			fragment.arguments = bundle
			fragment
		}
}
