/*
 * A map image source: tile bytes for each x, y and zoom, plus a text label.
 */
package tiles

interface Tile {
    fun getImage(
        x: Int,
        y: Int,
        z: Int,
    ): ByteArray?

    val annotation: String
}
