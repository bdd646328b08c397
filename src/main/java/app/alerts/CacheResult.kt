package app.alerts

sealed class CacheResult {
    data class Success(val data: ByteArray) : CacheResult()

    /**
     * Nothing is stored for Failure, so the same key is read again on the next request.
     */
    object Failure : CacheResult()

    // Fallback should be cached in memory
    object Fallback : CacheResult()
}
