/*
 * Defines, under the display group, a seek-bar setting for how many alert badges sit on top of the
 * map. It defaults to 3 and has one older path-style key to carry over.
 */
package com.privobex.app.settings.definitions.display.map

import app.settings.SettingsAccessor
import app.settings.callbacks.IntRangeMapper
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import com.privobex.app.settings.definitions.display.SGDisplay

class SVMaxArrows(parent: SGDisplay) : BaseSVSeekBarWithHelper<Int, SGDisplay>(parent) {
	override val name: String
		get() = "max_arrows"

	override val helper = IntRangeMapper(1, 5, 1)
	override val legacyKeys: List<String>
		get() = listOf("/display/map/max_arrows")

	override val defaultValue get() = 3
	/**
	 * Only 1 takes the singular form, so 3 gives "3 alert badges".
	 */
	override fun getSummary(acc: SettingsAccessor, value: Int): String {
		return if (value == 1) "1 alert badge" else "$value alert badges"
	}

	override fun getTitle(acc: SettingsAccessor): String = "Maximum number of alert badges on top of the map"
}
