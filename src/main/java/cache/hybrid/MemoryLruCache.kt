/*
 * Indexes up to 500 file-backed entries and deletes an entry's file when the LRU evicts it, but
 * not when the entry is explicitly removed.
 */
package cache.hybrid

import android.util.LruCache

class MemoryLruCache : LruCache<String, CacheEntry<*>>(500) {
    override fun entryRemoved(
        evicted: Boolean,
        key: String,
        oldValue: CacheEntry<*>?,
        newValue: CacheEntry<*>?
    ) {
        super.entryRemoved(evicted, key, oldValue, newValue)
        if (evicted && oldValue != null) {
            oldValue.filePath.delete()
        }
    }
}
