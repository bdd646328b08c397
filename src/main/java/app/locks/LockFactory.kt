package app.locks

/**
 * Creates lock handles.
 */
object LockFactory {
    /**
     * A new handle for the lock named by [registry]; [scope] is the key it is created under, which
     * callers give as the lock's own key.
     */
    @Suppress("UNUSED_PARAMETER")
    fun createLock(registry: LockRegistry, scope: LockRegistry): LockRegistry.LockEntry =
        LockRegistry.LockEntry(registry)
}
