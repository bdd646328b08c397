/*
 * Identifies one heat-map tile by zoom, x, y and dilation, and gives both a request address and a
 * short dotted description.
 */
package app.risk.index

import app.alerts.StringableBase

class HeatMapKey(@JvmField val x: Int, @JvmField val y: Int, @JvmField val zoom: Int, @JvmField val dilation: Int) : StringableBase() {
    override fun identifier(): String {
        // Dilation 0 leaves the address bare; for example, dilation 2 appends the dilate-2 tag as
        // a query.
        return if (dilation == 0) buildUrl() else buildUrl() + "?tag=dilate-" + dilation
    }

    private fun buildUrl(): String {
        return StringBuilder().run {
            append("https://tiles.vendor.example/heat_map/get/")
            append(zoom)
            append('/')
            append(x)
            append('/')
            append(y)
            append(".webp")
            toString()
        }
    }

    override fun describe(): String {
        return "$zoom.$x.$y.$dilation"
    }
}
