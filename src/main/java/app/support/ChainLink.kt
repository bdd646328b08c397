package app.support

class ChainLink(
    val lastItem: SuspendableFunction<Any>,
    val speed: Double,
    val distance: Double,
    val next: ChainLink?)
