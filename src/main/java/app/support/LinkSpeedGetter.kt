/*
 * Reads a ChainLink's speed as an untyped value for function-style use.
 */
package app.support

internal object LinkSpeedGetter : (ChainLink) -> Any? {
    override fun invoke(link: ChainLink) =
        link.speed
}
