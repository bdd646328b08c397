package app.settings.screens

/**
 * A screen that keeps a cache of built items and drops it on [reset].
 */
interface IDestroyCache {
    val cache: MutableMap<Int, Any>

    fun reset()
}
