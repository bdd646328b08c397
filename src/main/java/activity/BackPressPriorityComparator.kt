package activity

import app.components.BackPressHandler

/**
 * Orders back-press handlers by priority, highest first; equal priorities keep their order.
 */
class BackPressPriorityComparator : Comparator<BackPressHandler> {
    override fun compare(a: BackPressHandler, b: BackPressHandler): Int = b.priority.compareTo(a.priority)
}
