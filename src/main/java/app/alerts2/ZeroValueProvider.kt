package app.alerts2

/** The mock V1 link's count source: always zero. */
class ZeroValueProvider : () -> Int {
    override fun invoke() = 0
}
