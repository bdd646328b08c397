/*
 * Node of a singly linked chain carrying a placement option, a speed and a distance; a null next
 * ends the chain.
 */
package app.support

import app.map.labels.LabelPlacer

internal class ChainLink(
    val lastItem: ArrangeRectanglesOption<LabelPlacer.LabelPlacement>,
    val speed: Double,
    val distance: Double,
    val next: ChainLink?)
