/*
 * Iterates a ViewGroup's children by index, checking childCount on every call.
 */
package app.ui.views

import android.view.View
import android.view.ViewGroup

class ViewGroupIterator(private val group: ViewGroup) : MutableIterator<View> {
    private var index: Int = 0
    override fun hasNext(): Boolean = index < group.childCount
    override fun next(): View = group.getChildAt(index++) ?: throw IndexOutOfBoundsException()
    /**
     * Decrementing removes the last returned child; the following child shifts into its slot.
     */
    override fun remove() = group.removeViewAt(--index)
}
