/*
 * Groups the per-type camera switches under the cameras settings, with one field per
 * BaseSVCameraType subclass. getAll returns them as a fixed sixteen-item list. getIsVisible reads
 * the parent's enable flag and source settings to decide whether the group is shown.
 */
package com.privobex.app.settings.definitions.cameras.types

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.cameras.SGCameras
import com.privobex.app.settings.definitions.cameras.source.SVSourceType
import com.privobex.app.settings.definitions.common.BaseSG
import app.settings.groups2.CameraGroupPref

class SGCamerasTypes(parent: SGCameras): BaseSG<SGCameras>(parent) {

    override val name = "types"
    override fun getTitle(acc: SettingsAccessor) = "Enabled cameras types"
    override fun getWidget(acc: SettingsAccessor): CameraGroupPref = CameraGroupPref(this)

    // Shown only when cameras are enabled and the selected source is actually configured
    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        val enable = parent.enable.getValue(acc)
        if (!enable) return false
        val type = parent.source.type.getValue(acc)
        // This when is used as an expression, so it must cover every SVSourceType.Value. A new
        // source type will not compile until it gets a branch here. TILES needs no further
        // setting.
        val hasSource = when (type) {
            SVSourceType.Value.TILES -> true
            // A URL with only whitespace after its scheme counts as not configured.
            SVSourceType.Value.URL -> parent.source.url.getValue(acc).substringAfter("://").isNotBlank()
            SVSourceType.Value.FILE -> parent.source.file.getValue(acc) != null
        }
        return hasSource
    }

    /**
     * Returns the fields below in the order written here. A new type needs both a field and an
     * entry in this list, or getAll leaves it out.
     */
    override fun getAll(acc: SettingsAccessor): List<BaseSVCameraType> {
        return listOf(
            redLight,
            speed,
            speedAndRedLight,
            lane,
            distance,
            overtaking,
            pedXing,
            height,
            weight,
            entrance,
            busLane,
            dummy,
            sectionStart,
            sectionMiddle,
            sectionEnd,
            multi
        )
    }

    val redLight = SVRedLightCameras(this)
    val speed = SVSpeedCameras(this)
    val speedAndRedLight = SVSpeedAndRedLightCameras(this)
    val lane = SVLaneCameras(this)
    val distance = SVDistanceCameras(this)
    val overtaking = SVOvertakingCameras(this)
    val pedXing = SVPedXingCameras(this)
    val height = SVHeightCameras(this)
    val weight = SVWeightCameras(this)
    val entrance = SVEntranceCameras(this)
    val busLane = SVBusLaneCameras(this)
    val dummy = SVDummyCameras(this)
    val sectionStart = SVSectionStartCameras(this)
    val sectionMiddle = SVSectionMiddleCameras(this)
    val sectionEnd = SVSectionEndCameras(this)
    val multi = SVMultiCameras(this)
}
