/*
 * Groups the K and Ka scan-width selectors and the Ka segmentation subgroup under the radar/laser
 * group, and shows them as one titled settings screen. Each child is built at construction with
 * this group as its parent, and the scan-width settings read the detector type from that parent to
 * pick their storage slots.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.scan_width

import android.os.Bundle

import com.privobex.app.settings.definitions.rd.uniden_internal.BaseSGUnidenInternalAny
import com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.SGRadarLaser
import com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.scan_width.ka_segmentation.SGKaSegmentation

import app.settings.SettingsAccessor

import app.settings.groups2.GroupPref
import app.settings.screens.TitledSettingsGroup

class SGScanWidth(parent: SGRadarLaser) : BaseSGUnidenInternalAny<
    SGRadarLaser>(parent) {

    val kScanWidth = SVKScanWidth(this)
    val kaScanWidth = SVKaScanWidth(this)
    val kaSegmentation = SGKaSegmentation(this)

    /**
     * The order here is the order in which the children are listed.
     */
    override fun getAllUnfiltered(acc : SettingsAccessor) = listOf(
        kScanWidth,
        kaScanWidth,
        kaSegmentation
    )

    override val name = "scan_width"
    override fun getTitle(acc : SettingsAccessor) = "Band scan width"

    // Opens a screen listing this group's settings under its title
    override fun getWidget(acc : SettingsAccessor) = GroupPref(this) {
        // The title is read when the widget lambda runs, then passed with the key as fragment
        // arguments.
        val title = getTitle(acc)
        TitledSettingsGroup().apply {
            arguments = Bundle().apply {
                putString("groupKey", key)
                putString("title", title)
            }
        }
    }

}
