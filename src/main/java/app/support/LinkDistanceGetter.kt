/*
 * Reads a ChainLink's distance as an untyped value for function-style use.
 */
package app.support

internal object LinkDistanceGetter : (ChainLink) -> Any? {
    override fun invoke(link: ChainLink) =
        link.distance
}
