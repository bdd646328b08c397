package app.alerts

/**
 * Fingerprint of the values an icon was built from, for DataCache: indices are added one by one
 * and joined into [label] on first use.
 */
class IndexedLabels {
    val items = ArrayList<Any>()
    var label: String? = null

    fun addIndex(index: Int) {
        items.add(index)
        label = null
    }
}
