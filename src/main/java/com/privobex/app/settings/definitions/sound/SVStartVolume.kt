/*
 * A seek bar for the start volume, stored as a fraction from 0.0 to 1.0 and shown as a percentage,
 * visible only while volume reset on start is on.
 */
package com.privobex.app.settings.definitions.sound

import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.callbacks.DoubleRangeMapper
import kotlin.math.roundToInt

class SVStartVolume(
    parent: SGSound
) : BaseSVSeekBarWithHelper<Double, SGSound>(parent) {
    override val helper: DoubleRangeMapper = DoubleRangeMapper(0.0, 1.0, 0.05)
    override val legacyKeys: List<String> get() = listOf("start_volume")
    override val name get() = "start_volume"

    /**
     * Accepts any number and forwards it as a Double; the JVM name keeps it apart from the Double
     * overload, and a null or a non-number throws on the cast.
     */
    @JvmName("getSummaryOfAny")
    fun getSummary(acc: SettingsAccessor, value: Any?) =
        getSummary(acc, (value as Number).toDouble())

    override fun getTitle(acc: SettingsAccessor) = "Volume level on start"

    /**
     * If the legacy value can't be cast, the default preference value is written instead.
     */
    override fun migrate(ev: SettingsStore) {
        val value = castPrefValue(ev.get(legacyKeys.first()))
        ev.put(value ?: defaultPrefValue, key)
    }

    override fun getIsVisible(acc: SettingsAccessor) =
        (parent as SGSound).resetVolumeOnStart.getValue(acc)

    override val defaultValue: Double get() = 1.0

    /**
     * For example, 0.05 shows as "5%".
     */
    override fun getSummary(
        acc: SettingsAccessor,
        value: Double
    ) = "${(value * 100.0).roundToInt()}%"
}
