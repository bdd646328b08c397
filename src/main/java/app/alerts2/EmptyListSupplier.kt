package app.alerts2

internal object EmptyListSupplier : (() -> List<Any>) {
    /**
     * Stateless; every call returns a new empty list.
     */
    override fun invoke(): List<Any> {
        return emptyList()
    }
}
