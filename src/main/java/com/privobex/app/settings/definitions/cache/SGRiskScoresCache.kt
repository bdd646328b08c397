package com.privobex.app.settings.definitions.cache

import app.settings.SettingsAccessor

class SGRiskScoresCache(parent: SGCache) : BaseSGCacheGroup(parent) {
    override val name get() = "risk_scores"
    override fun getTitle(acc: SettingsAccessor) = "Risk scores cache"

    override val defaultRetentionDays = 7
    override val defaultUsageLimitMb = 200.0
    override val defaultAllowMobile = true
}
