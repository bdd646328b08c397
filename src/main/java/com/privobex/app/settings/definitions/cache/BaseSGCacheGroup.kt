package com.privobex.app.settings.definitions.cache

import app.settings.SettingsAccessor
import app.settings.groups.CacheUsagePreference
import app.settings.widgets.CategoryWidget
import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.common.BaseSG

/**
 * One kind of cached data. Its name is also the name of its folder in the cache directory.
 */
abstract class BaseSGCacheGroup(parent: SGCache) : BaseSG<SGCache>(parent) {
    /** Days an entry is kept; 0 keeps nothing. */
    abstract val defaultRetentionDays: Int
    abstract val defaultUsageLimitMb: Double
    abstract val defaultAllowMobile: Boolean

    abstract override fun getTitle(acc: SettingsAccessor): String

    /**
     * Children are created lazily because their defaults are read from this group's subclass.
     */
    val retention by lazy { SVCacheRetention(this) }
    val usageLimit by lazy { SVCacheUsageLimit(this) }
    val allowMobile by lazy { SVCacheAllowMobile(this) }

    override fun getAll(acc: SettingsAccessor): List<ISettingsDefinition> = listOf(retention, usageLimit, allowMobile)

    /**
     * The group's settings, followed by the space its folder takes now.
     */
    override fun getWidget(acc: SettingsAccessor) = CategoryWidget(
        this,
        title = getTitle(acc),
        items = getAll(acc).mapNotNull { it.getWidget(acc) } + CacheUsagePreference(name)
    )
}
