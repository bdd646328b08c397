/*
 * Swaps the arguments of a wrapped comparator, and reversing it again returns the wrapped one.
 */
package kotlin.comparisons

private class ReversedComparator<T>(val comparator: Comparator<T>) : Comparator<T> {
    override fun compare(a: T, b: T): Int = comparator.compare(b, a)
    override fun reversed(): Comparator<T> = comparator
}
