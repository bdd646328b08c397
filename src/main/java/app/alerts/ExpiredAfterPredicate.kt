/*
 * True only when value is strictly above threshold; for threshold 100, 101 passes and 100 fails.
 */
package app.alerts

class ExpiredAfterPredicate(private val threshold: Long) : (Long) -> Boolean {
    override fun invoke(value: Long): Boolean {
        return value > threshold
    }
}
