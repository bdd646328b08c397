/*
 * Cache entry pairing bytes with a backing file; the nested subclass keeps bytes in a nullable
 * field that take empties and set refills.
 */
package cache.hybrid

import java.io.File

abstract class CacheEntry<T>() {
    val expiresAt: Long = Long.MAX_VALUE

    lateinit var filePath: File

    abstract fun set(data: ByteArray)

    abstract fun take(): ByteArray

    abstract fun get(): T

    class CachedTileResultFactory(initialData: ByteArray) : CacheEntry<ByteArray>() {
        var data: ByteArray? = initialData

        override fun set(data: ByteArray) {
            this.data = data
        }

        /**
         * Hands the bytes over and nulls the field, so get or take throws until set runs again.
         */
        override fun take(): ByteArray {
            val r = data!!
            data = null
            return r
        }

        override fun get(): ByteArray {
            return data!!
        }
    }
}
