/*
 * Exposes a LinearLayout's children as a Sequence; every iterator() call starts a fresh pass from
 * the first child.
 */
package app.ui.views

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

class ViewSequence(layout: LinearLayout) : Sequence<View> {
    private val group: ViewGroup = layout
    override fun iterator(): Iterator<View> = ViewGroupIterator(group)
}
