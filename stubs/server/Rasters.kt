/*
 * Tile images for the stand-in tile servers, not part of the app: plain rasters, one solid value per area of the
 * world file, encoded by the JDK (the server also runs outside Android).
 */
package server

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.sinh
import okhttp3.mockwebserver.MockResponse
import okio.Buffer

/** Opaque black: a heat map pixel with no heat. */
internal const val NO_HEAT = 0xFF000000.toInt()

/** A heat map pixel: its red channel is the intensity. */
internal fun heat(value: Int) = NO_HEAT or (value shl 16)

/** A rain pixel: blue, as opaque as the rain is strong; where there is none, clear. */
internal fun rain(value: Int) = (value shl 24) or 0x2060FF

/**
 * The 256-pixel PNG of the map tile [x], [y] at [zoom] (the map's numbering, y from the north): each pixel inside one
 * of [areas] takes [color] of its value (the last area listed wins), the others [background]; null when no area
 * reaches into the tile.
 */
internal fun tileImage(zoom: Int, x: Int, y: Int, areas: List<World.Area>, background: Int, color: (Int) -> Int): ByteArray? {
    val tiles = (1 shl zoom).toDouble()
    val image = BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB)
    var drawn = false
    for (row in 0 until 256) {
        val lat = Math.toDegrees(atan(sinh(PI * (1 - 2 * (y + (row + 0.5) / 256) / tiles))))
        for (column in 0 until 256) {
            val lon = (x + (column + 0.5) / 256) / tiles * 360 - 180
            val area = areas.lastOrNull { lat in it.south..it.north && lon in it.west..it.east }
            if (area != null) drawn = true
            image.setRGB(column, row, area?.let { color(it.value) } ?: background)
        }
    }
    if (!drawn) return null
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}

/** The tile's image, or 404 where the world has nothing. */
internal fun tileResponse(png: ByteArray?): MockResponse =
    png?.let { MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(it)) }
        ?: MockResponse().setResponseCode(404)
