/*
 * True while the weak reference's target has not been cleared, for dropping dead entries.
 */
package app.settings

import java.lang.ref.WeakReference

object LiveReferenceFilter : (WeakReference<*>) -> Boolean {
    override fun invoke(p1: WeakReference<*>): Boolean {
        return p1.get() != null
    }
}
