package app.alerts

import android.util.LruCache
import app.support.AppUtils

internal class DataCache<T> {
    companion object {
    }

    /**
     * Default sizing counts entries, so up to 10000 keys are kept.
     */
    private val cache: LruCache<String, Pair<String, T>> = LruCache(10000)

    fun getOrBuild(key: String, u: IndexedLabels?, make: () -> Pair<T, Boolean>): T {
        val cache = cache
        val pro = cache[key]

        if (u!!.label == null) {
            u.label = u.items.joinToString("|")
        }
        // The label is the fingerprint, and a cached entry is reused only while it matches.
        val fp = u.label!!

        if (pro != null && pro.first == fp) {
            return pro.second
        }

        AppUtils.logInfo("DataCache", "Rebuilding $key")
        val (out, cacheable) = make()
        // Uncacheable results leave any older entry in place.
        if (cacheable)
            cache.put(key, fp to out)
        return out
    }
}
