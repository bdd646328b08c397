/*
 * Function object returning the speed field of a ChainLink, untyped.
 */
package app.support

internal object LinkSpeedReader : (ChainLink) -> Any? {
    override fun invoke(link: ChainLink) =
        link.speed
}
