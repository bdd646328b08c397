/*
 * A seek bar setting for the age after which police alerts are hidden. The value is held in
 * seconds as a Double and shown to the user in whole minutes. The row is visible only while the
 * police enable switch is on.
 */
package com.privobex.app.settings.definitions.crowdsourced.police

import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.callbacks.DoubleRangeMapper
import kotlin.math.roundToInt

class SVFadeoutInterval(parent: SGPolice) : BaseSVSeekBarWithHelper<Double, SGPolice>(parent) {
    override val name: String
        get() = "fadeout"

    override val legacyKeys: List<String>
        get() = listOf("police_fadeout_interval")

    override fun getTitle(acc: SettingsAccessor) = "Fadeout interval"

    override fun getIsVisible(acc: SettingsAccessor): Boolean = parent.enable.getValue(acc)

    override fun migrate(ev: SettingsStore) {
        // The legacy value is read from the first legacy key. If it is absent or castPrefValue
        // yields null, defaultPrefValue is cast to Number and truncated to Int instead. The result
        // is then written under the current key.
        val seconds = castPrefValue(ev.get(legacyKeys.first())) ?: (defaultPrefValue as Number).toInt()
        ev.put(seconds, key)
    }

    override val defaultValue: Double
        get() = 1800.0

    override fun getSummary(acc: SettingsAccessor, value: Double): String {
        // Seconds are divided by 60 and rounded. For example, 1800 gives 30 minutes, and 330 gives
        // 5.5, which roundToInt turns into 6.
        return "Hide alerts older than ${(value/60.0).roundToInt()} minutes"
    }

    override fun getValueDescription(acc: SettingsAccessor, value: Double): String {
        return "${(value/60.0).roundToInt()} minutes"
    }

    override val helper = DoubleRangeMapper(300.0, 1800.0, 60.0)
}
