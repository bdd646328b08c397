package com.privobex.app.settings.definitions.cache

import app.settings.SettingsAccessor
import app.settings.callbacks.DoubleRangeMapper
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import kotlin.math.roundToInt

/**
 * Most bytes the group's folder may take; the oldest entries are removed beyond it.
 */
class SVCacheUsageLimit(parent: BaseSGCacheGroup) : BaseSVSeekBarWithHelper<Double, BaseSGCacheGroup>(parent) {
    /**
     * 10 MB to 1000 MB in 10 MB steps.
     */
    override val helper = DoubleRangeMapper(min = 10.0 * MB, max = 1000.0 * MB, step = 10.0 * MB)

    override val name: String get() = "usage_limit"
    override fun getTitle(acc: SettingsAccessor): String = "Maximum storage use"
    override val defaultValue: Double get() = parent.defaultUsageLimitMb * MB

    override fun getSummary(acc: SettingsAccessor, value: Double): String = "${(value / MB).roundToInt()} MB"

    private companion object {
        const val MB = 1024.0 * 1024.0
    }
}
