/*
 * Holds nine on/off switches, one per Ka segment, and shows them as a titled settings screen. Each
 * switch receives the first storage slot for R4 (37) and for R8 (39) and offsets it by its segment
 * number. R4 therefore uses slots 37 to 45 and R8 uses 39 to 47, just past the Ka width slots 36
 * and 38.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.scan_width.ka_segmentation

import android.os.Bundle

import com.privobex.app.settings.definitions.rd.uniden_internal.BaseSGUnidenInternalAny
import com.privobex.app.settings.definitions.rd.uniden_internal.radar_laser.scan_width.SGScanWidth

import app.settings.SettingsAccessor

import app.settings.groups2.GroupPref
import app.settings.screens.TitledSettingsGroup

class SGKaSegmentation(parent: SGScanWidth) : BaseSGUnidenInternalAny<
    SGScanWidth>(parent) {

    val segments = (1..9).associateWith {
        SVUniversalKaSegment(this, it, 37, 39)
    }

    /**
     * associateWith keeps insertion order, so the segments are listed 1 through 9.
     */
    override fun getAllUnfiltered(acc : SettingsAccessor) = segments.values.toList()

    override val name = "ka_seg"
    override fun getTitle(acc : SettingsAccessor) = "Ka segmentation"

    // Opens a screen listing this group's settings under its title
    override fun getWidget(acc : SettingsAccessor) = GroupPref(this) {
        val title = getTitle(acc)
        TitledSettingsGroup().apply {
            arguments = Bundle().apply {
                putString("groupKey", key)
                putString("title", title)
            }
        }
    }

}
