package com.privobex.app.settings.definitions.cache

import app.settings.SettingsAccessor
import app.settings.callbacks.DayRangeMapper
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper

/**
 * How long a cache entry is kept, in seconds, chosen in whole days.
 */
class SVCacheRetention(parent: BaseSGCacheGroup) : BaseSVSeekBarWithHelper<Long, BaseSGCacheGroup>(parent) {
    override val helper = DayRangeMapper()

    override val name: String get() = "retention"
    override fun getTitle(acc: SettingsAccessor): String = "Keep downloaded data for"
    override val defaultValue: Long get() = parent.defaultRetentionDays * 86400L

    override fun getSummary(acc: SettingsAccessor, value: Long): String = when (val days = value / 86400L) {
        0L -> "Do not keep"
        1L -> "1 day"
        else -> "$days days"
    }
}
