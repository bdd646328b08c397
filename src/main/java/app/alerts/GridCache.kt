/*
 * Adds neighbourhood lookups to the cache: collectNeighborKeys builds one key per cell of a square
 * grid around a target. Subclasses choose the radius and how each cell's key is made.
 */
package app.alerts

import android.content.Context
import app.lifecycle.scope.CoroutineThreadScope
import app.settings.SettingsStore

abstract class GridCache<TCacheKey: MajorMinorVersion, TResult> constructor(context: Context,
                                                                            settingsEv: SettingsStore,
                                                                            coroutineScopeManager: CoroutineThreadScope,
                                                                            cacheManager: CacheCleaner) :
    BaseCache<TCacheKey, TResult>(context, settingsEv, coroutineScopeManager, cacheManager) {

    abstract fun getRadius(): Int

    abstract fun createKey(target: TCacheKey, x: Int, y: Int): TCacheKey

    fun collectNeighborKeys(target: MajorMinorVersion): ArrayList<TCacheKey> {
        val radius = getRadius()
        val range = (target.major - radius)..(target.major + radius)
        val range2 = (target.minor - radius)..(target.minor + radius)
        // With radius 1 and target major 5, minor 3, x runs 4..6 and y runs 2..4, giving nine keys
        // ordered by x and then y.
        return range.flatMapTo(ArrayList()) { x -> range2.map { y -> createKey(target as TCacheKey, x, y) } }
    }
}
