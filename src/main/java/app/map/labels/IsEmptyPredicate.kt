package app.map.labels

/** Returns true when a list is empty. */
internal object IsEmptyPredicate : (List<*>) -> Boolean {
    /**
     * Any element type is accepted, since only the size is checked.
     */
    override fun invoke(list: List<*>): Boolean = list.isEmpty()
}
