package app.alerts2

/**
 * Stateless; every call returns a new empty list.
 */
internal object EmptyListProvider : (() -> List<Any>) {
    override fun invoke(): List<Any> {
        return emptyList()
    }
}
