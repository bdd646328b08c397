/*
 * Recolours precipitation tiles to the tint chosen in settings. getTile fetches the raw PNG
 * through the nested URL provider and decodes it into a mutable bitmap. It copies 256×256 pixels
 * into an int array, rewrites each pixel by reordering and brightening channels, then writes them
 * back and re-encodes the bitmap as PNG. A missing tile or NO_TILE passes through untouched.
 */
package app.risk.index

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import app.math.clamp
import app.settings.SettingsStore
import app.support.AppConstants
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.weather.SVTintColor
import java.io.ByteArrayOutputStream
import java.net.URL
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import com.google.android.gms.maps.model.UrlTileProvider

class TintedRadarTilesProvider(settingsEv: SettingsStore) : TileProvider {
    val urlProvider = RainRadarUrlProvider()

    override fun getTile(x: Int, y: Int, z: Int): Tile? {
        val tile = urlProvider.getTile(x, y, z)
        if (tile == TileProvider.NO_TILE || tile == null) return tile

        val buf = tile.data ?: ByteArray(0)
        val bmp = BitmapFactory.decodeByteArray(
            buf,
            0,
            buf.size,
            BitmapFactory.Options().apply {
                // setPixels later writes into this same bitmap, which needs it to be mutable.
                inMutable = true
            }
        )!!

        val rsz = 256

        // Row-major ARGB ints with a stride of 256, so pixel (col, row) sits at row * 256 + col.
        val mat = IntArray(rsz * rsz)
        bmp.getPixels(mat, 0, rsz, 0, 0, rsz, rsz)
        // Alpha is tripled and capped at 200, and colour channels are multiplied by 1.5 and capped
        // at 255. For example, alpha 100 becomes 200 and red 120 becomes 180.
        val multiplier = 3

        when (AppSettings.weather.tintColor.value) {
            // Color.argb takes alpha, red, green and blue in that order, so this case swaps the
            // red and blue sources.
            SVTintColor.Value.RED    -> { for (i in 0..mat.lastIndex) {
                val c = mat[i]
                mat[i] = Color.argb(
                    (Color.alpha(c) * multiplier).clamp(0, 200),
                    (Color.blue(c)  * multiplier / 2).clamp(0, 255),
                    (Color.green(c) * multiplier / 2).clamp(0, 255),
                    (Color.red(c)   * multiplier / 2).clamp(0, 255)
                )
            }}
            // Red stays red, blue feeds green, and green feeds blue.
            SVTintColor.Value.GREEN  -> { for (i in 0..mat.lastIndex) {
                val c = mat[i]
                mat[i] = Color.argb(
                    (Color.alpha(c) * multiplier).clamp(0, 200),
                    (Color.red(c)   * multiplier / 2).clamp(0, 255),
                    (Color.blue(c)  * multiplier / 2).clamp(0, 255),
                    (Color.green(c) * multiplier / 2).clamp(0, 255)
                )
            }}
            // Channel order is kept here, so only the brightening applies.
            SVTintColor.Value.BLUE   -> { for (i in 0..mat.lastIndex) {
                val c = mat[i]
                mat[i] = Color.argb(
                    (Color.alpha(c) * multiplier).clamp(0, 200),
                    (Color.red(c)   * multiplier / 2).clamp(0, 255),
                    (Color.green(c) * multiplier / 2).clamp(0, 255),
                    (Color.blue(c)  * multiplier / 2).clamp(0, 255)
                )
            }}
            // Green mixes a third of the brightened blue into the brightened green. For example,
            // blue 90 and green 40 give 135 / 3 + 60 = 105.
            SVTintColor.Value.ORANGE -> { for (i in 0..mat.lastIndex) {
                val c = mat[i]
                mat[i] = Color.argb(
                    (Color.alpha(c) * multiplier).clamp(0, 200),
                    (Color.blue(c)  * multiplier / 2).clamp(0, 255),
                    ((Color.blue(c) * multiplier / 2).clamp(0, 255) / 3 +
                            Color.green(c) * multiplier / 2).clamp(0, 255),
                    (Color.red(c)   * multiplier / 2).clamp(0, 255)
                )
            }}
            else -> {}
        }


        // Any tint value not listed leaves the array as it was read, yet the tile is still
        // re-encoded.
        bmp.setPixels(mat, 0, rsz, 0, 0, rsz, rsz)

        val stream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream)

        return Tile(rsz, rsz, stream.toByteArray())
    }

    /**
     * Builds z/x/y precipitation tile addresses with a key from AppConstants.
     */
    class RainRadarUrlProvider : UrlTileProvider(256, 256) {
        override fun getTileUrl(x: Int, y: Int, z: Int) = URL(
            "https://tile.openweathermap.org/map/precipitation_new/" +
                    "$z/$x/$y.png?appid=${AppConstants.unusedTextC}"
        )
    }
}
