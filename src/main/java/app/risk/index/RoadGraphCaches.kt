/*
 * Builds a camera tile cache, a risk index cache and a road-graph cache that share the given
 * context, coroutine scope and cache cleaner, each taking the SettingsStore singleton at
 * construction.
 */
package app.risk.index

import android.content.Context
import app.alerts.CacheCleaner
import app.lifecycle.scope.CoroutineThreadScope
import app.settings.SettingsStore

class RoadGraphCaches(
    context: Context,
    coroutineScopeManager: CoroutineThreadScope,
    cacheManager: CacheCleaner,
) {
    val segmentCache = CameraTileCache(context, SettingsStore.getInstance(), coroutineScopeManager, cacheManager)
    val indexCache = RiskIndexCache(context, SettingsStore.getInstance(), coroutineScopeManager, cacheManager)
    val roadGraphCache = RoadGraphCache(context, SettingsStore.getInstance(), coroutineScopeManager, cacheManager)

    companion object
}
