package com.privobex.app.settings.definitions.cache

import app.settings.SettingsAccessor

class SGRoadGraphCache(parent: SGCache) : BaseSGCacheGroup(parent) {
    override val name get() = "road_graph"
    override fun getTitle(acc: SettingsAccessor) = "Road graph cache"

    override val defaultRetentionDays = 30
    override val defaultUsageLimitMb = 300.0
    override val defaultAllowMobile = true
}
