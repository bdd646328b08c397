package app.locks

/**
 * The key of one named lock of an [owner] (usually a companion object), e.g.
 * `LockRegistry(this, "main")`. Handles to it ([LockEntry]) are what code synchronizes on.
 */
class LockRegistry(val owner: Any, val name: String) {

    /**
     * A lock handle: the monitor taken with `synchronized(handle)`, tracked per thread in
     * [heldLocks] and checked for order through its [registry].
     */
    class LockEntry(val registry: LockRegistry)

    companion object {
        /**
         * The handles this thread holds, innermost last: each tracked section pushes its handle
         * before it locks and pops it when it leaves.
         */
        @JvmField
        val heldLocks: ThreadLocal<MutableList<LockEntry>> = ThreadLocal.withInitial { ArrayList() }
    }
}
