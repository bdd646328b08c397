package com.privobex.app.settings.definitions.cache

import app.settings.SettingsAccessor

class SGHeatMapCache(parent: SGCache) : BaseSGCacheGroup(parent) {
    override val name get() = "heat_map"
    override fun getTitle(acc: SettingsAccessor) = "Heat map cache"

    override val defaultRetentionDays = 7
    override val defaultUsageLimitMb = 200.0
    override val defaultAllowMobile = true
}
