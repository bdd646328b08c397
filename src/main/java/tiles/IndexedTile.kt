package tiles

import app.radar.tiles.RadarTile
import app.radar.tiles.RainRadarFrame
import java.text.DateFormat
import java.util.Date

class IndexedTile(
    val rawTc: RainRadarFrame,
    val index: Int,
) : Tile {
    val rawTile: RadarTile by lazy { rawTc.getTiles()[index] }
    /**
     * Evaluated at construction, so rawTile is read immediately. Timestamps are seconds, and Date
     * needs milliseconds.
     */
    override val annotation: String =
        DateFormat.getTimeInstance(DateFormat.SHORT).format(
            Date(rawTile.timestamp * 1000),
        )

    override fun getImage(
        x: Int,
        y: Int,
        z: Int,
    ): ByteArray? = rawTile.loadTile(x, y, z)
}
