/*
 * Mutable collection that holds its elements only through weak references, so entries disappear
 * once their referents are garbage collected. size prunes cleared entries before counting, and the
 * iterator skips them; add, clear, contains and remove work on the underlying list of references.
 */
package app.weakref

import java.lang.ref.WeakReference

class WeakCollection<T> : AbstractMutableCollection<T>() {
    private val items = ArrayList<WeakReference<T>>()

    override val size: Int get() {
        // Drop entries whose referents have been garbage collected
        val iter = items.iterator()
        while (iter.hasNext()) {
            val cur = iter.next()
            if (cur.get() == null) iter.remove()
        }
        return items.size
    }

    override fun add(element: T) = items.add(WeakReference(element))
    override fun clear() = items.clear()

    override fun contains(element: T): Boolean {
        // Null is never reported as contained, since cleared references also read as null.
        return element != null && items.any { element == it.get() }
    }

    override fun iterator(): MutableIterator<T> = WeakIterator(items.iterator())

    override fun remove(element: T): Boolean {
        return if (element != null) {
            // Only the first matching entry is removed; the return leaves the inline loop right
            // after removeAt, before the shifted indices matter.
            items.forEachIndexed { i, cur ->
                if (element == cur.get()) {
                    items.removeAt(i)
                    return true
                }
            }
            false
        } else {
            false
        }
    }

    private class WeakIterator<out T>(private val iterator: MutableIterator<WeakReference<T>>) : MutableIterator<T> {
        /**
         * Holding the referent found by hasNext keeps it strongly reachable until next returns it.
         */
        private var pending: T? = null

        override fun hasNext(): Boolean {
            if (pending != null) return true
            while (iterator.hasNext()) {
                val cur = iterator.next().get()
                if (cur != null) {
                    pending = cur
                    return true
                }
            }
            return false
        }

        override fun next(): T {
            var res = pending
            pending = null

            // Skip references that have already been cleared
            while (res == null) {
                res = iterator.next().get()
            }

            return res
        }

        override fun remove() = iterator.remove()
    }
}
