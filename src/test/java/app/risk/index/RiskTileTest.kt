package app.risk.index

import java.util.zip.Deflater
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Risk-map tiles: zoom-8 tile numbers from the key, and the inflated 256x256x2 unsigned data. */
@OptIn(ExperimentalUnsignedTypes::class)
class RiskTileTest {
    @Test
    fun keyNamesTheZoom8TileAndTag() {
        val key = RiskMapTile(3 shl 8, 5 shl 8, RiskVariant.S25, 2, true)
        assertEquals("https://tiles.tileserver.example/risk_map_v2/get/8/3/5.zlr?tag=s25-2-we", key.identifier())
        assertEquals("2.we.S25.3.5", key.toString())
    }

    @Test
    fun inflatesUnsignedValues() {
        val raw = ByteArray(256 * 256 * 2) { (it % 256).toByte() }
        val packed = ByteArray(raw.size + 64)
        val size = Deflater().run { setInput(raw); finish(); deflate(packed) }

        val data = UnsignedTileData(packed.copyOf(size)).data!!
        assertEquals(131072, data.size)
        assertEquals(255u.toUByte(), data[255])
        assertEquals(0u.toUByte(), data[256])
        assertNull(UnsignedTileData(null).data)
    }
}
