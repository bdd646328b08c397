/*
 * The start and stop pair that the map screen state holders implement.
 */
package app.map.viewmodel

interface ScreenLifecycle {
    fun start()
    fun stop()
}
