/*
 * Keys a camera tile by grid x and y, stored as major and minor, and builds the tile's download
 * address from them at a fixed zoom of 8.
 */
package app.risk.index

import app.alerts.MajorMinorVersion

/**
 *  Camera map tile cache key
 */
class CameraTileKey(major: Int, minor: Int) : MajorMinorVersion(major, minor) {
    override fun identifier(): String {
        return StringBuilder().run {
            append("https://tiles.vendor.example/cameras_v2/get/8/")
            append(major)
            append('/')
            append(minor)
            append(".excam")
            toString()
        }
    }

    companion object
}
