/*
 * Identifies one risk-map tile by version pair, variant, frame and weekday flag. It produces a
 * readable key and a download address.
 */
package app.risk.index

import app.alerts.MajorMinorVersion

class RiskMapTile(
    major: Int,
    minor: Int,
    val mv: RiskVariant,
    val frame: Int,
    val weekend: Boolean
) : MajorMinorVersion(major, minor) {
    companion object {}

    /**
     * For example, frame 3, weekend, S10, major 4608 and minor 2560 give "3.we.S10.18.10".
     */
    override fun describe(): String = "${frame}.${if (weekend) "we" else "wd"}.${mv}.${major shr 8}.${minor shr 8}"
    /**
     * The when needs no else because it covers both variants.
     */
    override fun identifier(): String {
        val size = when (mv) {
            RiskVariant.S10 -> "s10"
            RiskVariant.S25 -> "s25"
        }
        return "https://tiles.tileserver.example/risk_map_v2/get/8/" +
                "${major shr 8}/${minor shr 8}.zlr?tag=" +
                "$size-$frame-${if (weekend) "we" else "wd"}"
    }
}
