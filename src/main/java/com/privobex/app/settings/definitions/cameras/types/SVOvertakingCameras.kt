/*
 * Switch for overtaking cameras, named "overtaking" and mapped to CameraType.OVERTAKING, with the
 * inherited true default.
 */
package com.privobex.app.settings.definitions.cameras.types

import app.settings.SettingsAccessor
import com.privobex.app.utils.CameraType

class SVOvertakingCameras(parent: SGCamerasTypes): BaseSVCameraType(parent) {
    override val name = "overtaking"
    override fun getTitle(acc: SettingsAccessor) = "Overtaking cameras"
    override fun getCameraType(): CameraType {
        return CameraType.OVERTAKING
    }
}
