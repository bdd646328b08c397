package app.alerts

/**
 * The values a [DataCache] entry was built from. [label] is their fingerprint, the items joined
 * by "|", built on first use by DataCache and cleared whenever an item is added.
 */
class IndexedLabels {
    val items = ArrayList<Int>()
    var label: String? = null

    fun addIndex(index: Int) {
        items.add(index)
        label = null
    }
}
