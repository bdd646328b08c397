package com.privobex.app.settings.definitions.cache

import app.settings.SettingsAccessor

class SGCamerasCache(parent: SGCache) : BaseSGCacheGroup(parent) {
    override val name get() = "cameras"
    override fun getTitle(acc: SettingsAccessor) = "Cameras cache"

    override val defaultRetentionDays = 30
    override val defaultUsageLimitMb = 100.0
    override val defaultAllowMobile = true
}
