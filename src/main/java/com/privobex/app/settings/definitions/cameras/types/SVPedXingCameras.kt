/*
 * Switch for pedestrian crossing cameras, named "ped_xing" and mapped to CameraType.PED_XING, with
 * the inherited true default.
 */
package com.privobex.app.settings.definitions.cameras.types

import app.settings.SettingsAccessor
import com.privobex.app.utils.CameraType

class SVPedXingCameras(parent: SGCamerasTypes): BaseSVCameraType(parent) {
    override val name = "ped_xing"
    override fun getTitle(acc: SettingsAccessor) = "Pedestring crossing control cameras"
    override fun getCameraType(): CameraType {
        return CameraType.PED_XING
    }
}
